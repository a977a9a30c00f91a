/*
 * Static helpers over Android SharedPreferences: the Default methods use the "iydsys" file, and
 * the In methods take the file name. Writes commit synchronously and return the commit result;
 * string reads return an empty string for a missing key.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	protected static boolean putDefaultString(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("iydsys", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	protected static boolean putDefaultInt(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences("iydsys", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	protected static boolean putStringIn(Context context, String preName, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	protected static String getStringIn(Context context, String preName, String key) {
		SharedPreferences prefs = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
		String value = prefs.getString(key, "");
		return value;
	}

	protected static String getDefaultString(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("iydsys", Context.MODE_PRIVATE);
		String value = prefs.getString(key, "");
		return value;
	}

	/**
	 * Missing keys read as 300. XorCipher treats that as no stored encryption value, and
	 * DeviceParams reports it as the screen size.
	 */
	protected static int getDefaultInt(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("iydsys", Context.MODE_PRIVATE);
		return prefs.getInt(key, 300);
	}

}
