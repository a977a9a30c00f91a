/*
 * Update-check callback that exits the app through the main tab only for the result 102, 4, 22;
 * any other combination is ignored.
 */
package com.miverel.sunshinereader.logo;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class UpdateCallback implements UpdateMgrCallback {
	final /* synthetic */ logo logoActivity;

	UpdateCallback(logo logoActivity) {
		this.logoActivity = logoActivity;
	}

	@Override
	public void checkUpdateResult(int operate, int netstate, int error, int msgid) {
		if (operate == 102 && netstate == 4 && error == 22) {
			exitAPP();
		}
	}

	@Override
	public void exitAPP() {
		// With no main tab instance, exiting does nothing.
		if (MainTab.instance != null) {
			MainTab.instance.exitApp2();
		}
	}
}
