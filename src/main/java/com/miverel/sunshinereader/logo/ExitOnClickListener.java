package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
	final /* synthetic */ logo logoActivity;

	ExitOnClickListener(logo logoActivity) {
		this.logoActivity = logoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Sets the error flag before exitApp runs, so it is already set during exit.
		this.logoActivity.isError = true;
		this.logoActivity.exitApp();
	}
}
