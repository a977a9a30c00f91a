/*
 * Closes the whole app when an update check reports one specific combination of result, command
 * and code values; every other result is ignored.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class AppUpdateCallback implements UpdateMgrCallback {

	@Override
	public void checkUpdateResult(int result, int cmdId, int code, int strategy) {
		if (result == 4 && cmdId == 4 && code == 22) {
			exitAPP();
		}
	}

	@Override
	public void exitAPP() {
		if (MainTab.instance != null) {
			MainTab.instance.exitApp2();
		}
	}
}
