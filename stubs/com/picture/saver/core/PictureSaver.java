// Stand-in for the picture-saver library: reads the finished snapshot file and hands its bytes to
// the caller's response handler, which stores them in the gallery; a missing file reports failure.
package com.picture.saver.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class PictureSaver {

	public void save(String filePath, AsyncHttpResponseHandler handler) {
		File file = new File(filePath);
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int off = 0, n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			handler.onSuccess(200, null, data);
		} catch (IOException e) {
			handler.onFailure(0, null, null, e);
		}
	}
}
