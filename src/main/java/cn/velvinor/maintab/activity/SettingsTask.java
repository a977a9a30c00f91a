/*
 * Confirmation dialog whose confirm action starts a fresh thread running SettingsLoader, so the
 * directory clearing never runs on the UI thread.
 */
package cn.velvinor.maintab.activity;

import android.content.Context;

import cn.velvinor.ui.ConfirmDialog;

class SettingsTask extends ConfirmDialog {
	SettingsTask(MainTab paramMainTab, Context paramContext) {
		super(paramContext);
		mainTab = paramMainTab;
	}

	@Override
	public void onConfirm() {
		(new Thread(new SettingsLoader(this))).start();
	}

	final MainTab mainTab;
}
