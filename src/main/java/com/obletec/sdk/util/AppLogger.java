package com.obletec.sdk.util;

import android.os.Debug;
import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under its tag.
 */
public class AppLogger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Logs the native heap in use, e.g. when a service starts and ends.
	 */
	public static void logNativeHeap(Class cls, String where) {
		info(cls.getSimpleName(), where + " native heap allocated = " + Debug.getNativeHeapAllocatedSize());
	}
}
