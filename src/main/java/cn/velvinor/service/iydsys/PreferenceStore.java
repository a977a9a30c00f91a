/*
 * Typed getters and setters over the "iyd" preferences file obtained from IydApp, separate from
 * the "iydsys" file used by PrefsUtil. Every setter commits synchronously before returning, and
 * getters return the supplied default when a key is absent.
 */
package cn.velvinor.service.iydsys;

import android.content.SharedPreferences;

public class PreferenceStore{

	private SharedPreferences prefs = null;

	/**
	 * IydApp.instance must already be set, or this throws a NullPointerException.
	 */
	public PreferenceStore() {
		prefs = IydApp.instance.getPrefs();
	}

	/**
	 * Reloads from IydApp only when prefs is null.
	 */
	private SharedPreferences getPrefs(){
		if(prefs==null)
			prefs = IydApp.instance.getPrefs();
		return prefs;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return getPrefs().getBoolean(key, defaultValue);
	}

	public float getFloat(String key, float defaultValue) {
		return getPrefs().getFloat(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return getPrefs().getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return getPrefs().getLong(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return getPrefs().getString(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putFloat(String key, float value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(key, value);
		editor.commit();
	}

}
