package com.obletec.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SubscribeIdUtil {

	/**
	 * The SIM's IMSI, or null without a SIM or without permission.
	 */
	public static String getSubscriberId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}
}
