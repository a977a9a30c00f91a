/*
 * Receives the results of the check started by startUpdateCheck. Only a result with command 102,
 * the one that method sends, status 4 and version 22 leads to exitAPP, which closes the app
 * through MainTab.instance when it is not null; every other result is ignored.
 */
package cn.velvinor.ui.softwaresetting;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class UpdateCallback implements UpdateMgrCallback {
    final SoftwareSettingView settingView;
    UpdateCallback(SoftwareSettingView view) {
        settingView = view;
    }
    @Override
    public void checkUpdateResult(int cmd, int status, int version,
            int apkSize) {
        if (cmd == 102 && status == 4
                && version == 22) {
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
