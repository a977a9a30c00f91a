/*
 * Exits the app through MainTab's exitApp2 only when an update check reports status 101 together
 * with position 4 and type 22; every other result is ignored.
 */
package cn.velvinor.service.webapi;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class UpdateResultCallback implements UpdateMgrCallback {

  UpdateResultCallback(WebApiBridge bridge) {
    this.owner = bridge;
  }

  public void checkUpdateResult(int statusFlag, int updatePos,
                                int updateType, int flag) {
    if (statusFlag == 101) {
      if ((updatePos == 4) && (updateType == 22)) {
        exitAPP();
      }
    }
  }

  public void exitAPP() {
    // Does nothing when no MainTab instance is set.
    if (MainTab.instance != null) {
      MainTab.instance.exitApp2();
    }
  }

  final WebApiBridge owner;
}
