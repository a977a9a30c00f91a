/*
 * Runnable that, when run, calls the static LaunchPicManager.cancel() on whichever thread executes
 * it.
 */
package cn.velvinor.maintab.activity;

import cn.velvinor.bookcity.LaunchPicManager;

class CancelRunner implements Runnable {
	CancelRunner(MainTab paramMainTab) {
		mainTab = paramMainTab;
	}

	@Override
	public void run() {
		LaunchPicManager.cancel();
	}

	final MainTab mainTab;
}
