package com.obletec.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * Folder where server answers are cached, one JSON file per request.
 */
public class StorageUtil {
	private static String cacheDir;

	public static synchronized void init(Context context) {
		if (cacheDir == null && context != null) {
			File dir = new File(context.getCacheDir(), "obletec");
			dir.mkdirs();
			cacheDir = dir.getAbsolutePath() + "/";
		}
	}

	/**
	 * Ends with "/". Null until init.
	 */
	public static String getCacheDir() {
		return cacheDir;
	}
}
