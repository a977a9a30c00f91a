/*
 * Runnable that calls exitApp() on the MainTab it was built with.
 */
package cn.velvinor.maintab.activity;

class ExitRunner implements Runnable {
	ExitRunner(MainTab paramMainTab) {
		mainTab = paramMainTab;
	}

	@Override
	public void run() {
		mainTab.exitApp();
	}

	final MainTab mainTab;
}
