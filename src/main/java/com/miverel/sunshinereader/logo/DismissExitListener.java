/*
 * Click handler that closes the activity's shared dialog and then exits the app.
 */
package com.miverel.sunshinereader.logo;

import android.view.View;

class DismissExitListener implements View.OnClickListener {
	final /* synthetic */ logo logoActivity;

	DismissExitListener(logo logoActivity) {
		this.logoActivity = logoActivity;
	}

	@Override
	public void onClick(View v) {
		this.logoActivity.dia.dismiss();
		this.logoActivity.exitApp();
	}
}
