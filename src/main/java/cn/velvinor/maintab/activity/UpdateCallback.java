package cn.velvinor.maintab.activity;

import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class UpdateCallback implements UpdateMgrCallback {
	UpdateCallback(MainTab paramMainTab) {
		mainTab = paramMainTab;
	}

	@Override
	public void checkUpdateResult(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		if ((paramInt1 == 4) && ((paramInt2 == 4) || (paramInt3 == 22)))
			exitAPP();
	}

	@Override
	public void exitAPP() {
		if (MainTab.instance!=null) {
			MainTab.instance.exitApp2();
		}
	}

	final MainTab mainTab;
}
