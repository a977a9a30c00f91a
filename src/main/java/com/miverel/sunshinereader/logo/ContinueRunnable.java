/*
 * Runnable that advances the logo activity to its promotion page when run.
 */
package com.miverel.sunshinereader.logo;

class ContinueRunnable implements Runnable {
	final /* synthetic */ logo logoActivity;

	ContinueRunnable(logo logoActivity) {
		this.logoActivity = logoActivity;
	}

	@Override
	public void run() {
		this.logoActivity.showPromotionPage();
	}
}
