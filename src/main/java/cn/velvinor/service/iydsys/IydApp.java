/*
 * Application subclass that publishes itself and a shared PreferenceStore in static fields as soon
 * as it is created.
 */
package cn.velvinor.service.iydsys;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class IydApp extends Application {
	protected static IydApp instance;
	protected static PreferenceStore prefsStore;

	@Override
	public void onCreate() {
		// Must come before the PreferenceStore constructor, which reads IydApp.instance.
		instance = this;
		prefsStore = new PreferenceStore();
		super.onCreate();
	}
	
	public SharedPreferences getPrefs(){
		return getSharedPreferences("iyd", Context.MODE_PRIVATE);
	}

}
