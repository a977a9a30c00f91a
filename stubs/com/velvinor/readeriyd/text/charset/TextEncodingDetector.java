// Stand-in for the reading engine's charset detection (maker's library com.velvinor.readeriyd):
// a byte-order mark decides, else text that is valid UTF-8 is UTF-8, and anything else is GBK.
package com.velvinor.readeriyd.text.charset;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TextEncodingDetector {

	public static String detectCharset(File file) {
		byte[] head = new byte[65536];
		int n = 0;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int r;
			while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
				n += r;
			}
		} catch (IOException e) {
			return "GBK";
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
		return detectCharset(head, n);
	}

	public static String detectCharset(byte[] data, int length) {
		if (length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf) {
			return "UTF-8";
		}
		if (length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff) {
			return "UTF-16BE";
		}
		if (length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe) {
			return "UTF-16LE";
		}
		int i = 0;
		while (i < length) {
			int b = data[i] & 0xff;
			int extra = b < 0x80 ? 0 : (b & 0xe0) == 0xc0 ? 1 : (b & 0xf0) == 0xe0 ? 2 : (b & 0xf8) == 0xf0 ? 3 : -1;
			if (extra < 0) {
				return "GBK";
			}
			// A sequence cut off by the end of the sample still counts as UTF-8.
			for (int k = 1; k <= extra && i + k < length; k++) {
				if ((data[i + k] & 0xc0) != 0x80) {
					return "GBK";
				}
			}
			i += extra + 1;
		}
		return "UTF-8";
	}
}
