/*
 * Image downloader that treats the image URIs the base downloader doesn't handle as local file
 * paths, and wraps each file in a counting stream so available() reflects the bytes still unread.
 */
package cn.velvinor.app;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class FileImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

	FileImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra)
			throws FileNotFoundException {
		InputStream imageStream = null;
		// A null or empty URI returns null; a path that names no existing file throws
		// UnsupportedOperationException, not FileNotFoundException.
		if (imageUri != null && imageUri.length() != 0) {
			File file = new File(imageUri);
			if (file != null && file.exists()) {
				BufferedInputStream bis = new BufferedInputStream(
						new FileInputStream(imageUri), 32768);
				// The file's length becomes the stream's total, so a 10,000-byte file reports
				// 10,000 available before any read.
				imageStream = new CountingInputStream(bis, new File(imageUri).length());
				return imageStream;
			} else {
				throw new UnsupportedOperationException(
					String.format(
							"UIL doesn't support scheme(protocol) by default [%s]. "
									+ "You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))",
							imageUri));
			}
		} else {
			return null;
		}
	}
}
