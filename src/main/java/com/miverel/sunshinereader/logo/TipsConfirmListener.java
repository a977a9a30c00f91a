/*
 * Confirm handler for the tips dialog: a checked box stores the string "false" under the tips key,
 * then the activity's dialog reference is cleared and it continues to its promotion page.
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.velvinor.app.ReadingJoyApp;

class TipsConfirmListener implements DialogInterface.OnClickListener {
	private final CheckBox checkBox;

	final /* synthetic */ logo logoActivity;

	TipsConfirmListener(logo logoActivity, CheckBox checkBox) {
		this.logoActivity = logoActivity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.checkBox.isChecked()) {
			ReadingJoyApp.iydSysConfig.putString("LookNFeelshowtips", "false");
		}
		this.logoActivity.tipsDialog = null;
		this.logoActivity.showPromotionPage();
	}
}
