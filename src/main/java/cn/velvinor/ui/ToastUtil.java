package cn.velvinor.ui;

import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Makes toasts on the application context, so callers need no Context of their own. The caller
 * shows the returned Toast.
 */
public class ToastUtil {

	public static Toast makeText(CharSequence text, int duration) {
		return Toast.makeText(ReadingJoyApp.iydSysApp, text, duration);
	}

	public static Toast makeText(int resId, int duration) {
		return Toast.makeText(ReadingJoyApp.iydSysApp, resId, duration);
	}
}
