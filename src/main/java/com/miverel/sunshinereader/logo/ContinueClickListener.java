/*
 * Click handler that moves the logo activity on to its promotion page for any click.
 */
package com.miverel.sunshinereader.logo;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {
	final /* synthetic */ logo logoActivity;

	ContinueClickListener(logo logoActivity) {
		this.logoActivity = logoActivity;
	}

	@Override
	public void onClick(View v) {
		this.logoActivity.showPromotionPage();
	}
}
