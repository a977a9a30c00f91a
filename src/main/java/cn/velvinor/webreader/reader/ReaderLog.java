package cn.velvinor.webreader.reader;

import android.util.Log;

/** Debug log of the web reader. */
public class ReaderLog {
	private static final String TAG = "WebReader";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
