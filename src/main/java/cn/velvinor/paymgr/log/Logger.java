package cn.velvinor.paymgr.log;

import android.util.Log;

/**
 * The pay module's log, on unless switched off with the "*#paylogoff#" command.
 */
public class Logger {
	static boolean enabled = true;

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Returns the new log state for "*#paylogon#" or "*#paylogoff#", null for any other text.
	 */
	public static Boolean parse(String command) {
		if ("*#paylogon#".equals(command)) {
			enabled = true;
		} else if ("*#paylogoff#".equals(command)) {
			enabled = false;
		} else {
			return null;
		}
		return Boolean.valueOf(enabled);
	}
}
