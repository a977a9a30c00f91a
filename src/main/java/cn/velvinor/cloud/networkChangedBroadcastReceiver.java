/*
 * On a connectivity change with a non-empty user, starts NetworkSyncThread when the network type
 * is 2.
 */
package cn.velvinor.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserSession;

public class networkChangedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && !"".equals(UserSession.getUSER())) {
            // While isLogEnabled is set, one broadcast is swallowed and the flag is cleared; the
            // manager passed on below may be null if the application object is not set.
            if (ReadingJoyApp.isLogEnabled) {
                ReadingJoyApp.isLogEnabled = false;
                return;
            }
            CloudSyncManager manager = CloudSyncManager.getReadyInstance();
            int type = CloudUtils.getNetworkType(ReadingJoyApp.iydSysApp);
            if (type != 0 && type == 2) {
                new NetworkSyncThread(this, manager).start();
            }
        }
    }
}
