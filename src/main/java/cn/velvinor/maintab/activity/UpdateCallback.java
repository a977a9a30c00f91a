/*
 * Update-manager callback that shuts the app down through the static MainTab.instance.
 */
package cn.velvinor.maintab.activity;

import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class UpdateCallback implements UpdateMgrCallback {
	UpdateCallback(MainTab paramMainTab) {
		mainTab = paramMainTab;
	}

	@Override
	public void checkUpdateResult(int operate, int netState, int error,
			int msgId) {
		// The app exits only for operate 4 combined with netState 4 or error 22; all other results
		// are ignored.
		if ((operate == 4) && ((netState == 4) || (error == 22)))
			exitAPP();
	}

	@Override
	public void exitAPP() {
		// Does nothing when MainTab.instance is null.
		if (MainTab.instance!=null) {
			MainTab.instance.exitApp2();
		}
	}

	final MainTab mainTab;
}
