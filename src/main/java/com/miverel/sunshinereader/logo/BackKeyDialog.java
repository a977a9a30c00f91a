/*
 * Confirmation dialog over the logo activity whose back key closes the activity's shared dialog
 * and exits the app.
 */
package com.miverel.sunshinereader.logo;

import android.content.Context;
import android.view.KeyEvent;

import cn.velvinor.ui.ConfirmDialog2;

class BackKeyDialog extends ConfirmDialog2 {
	final /* synthetic */ logo logoActivity;

	BackKeyDialog(logo logoActivity, Context context, int theme, int layoutId) {
		super(context, theme, layoutId);
		this.logoActivity = logoActivity;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is still passed to the superclass afterwards, so its handling runs after
		// exitApp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.logoActivity.dia.dismiss();
			this.logoActivity.exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}
}
