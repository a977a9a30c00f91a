/*
 * On the list-update broadcast, refreshes whichever table-of-contents fragment is present, trying
 * the plain tag before the member tag; onShowCatalog uses these same tags for the two reader
 * modes.
 */
package cn.velvinor.iyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.velvinor.endpage.TocFragment;

class TocUpdateReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    TocUpdateReceiver(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions do nothing.
        if (intent.getAction().equals("iyd.broadcast.update.list")) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment localFragment = fragmentManager.findFragmentByTag("fragment_toc");
            // Only one fragment is refreshed: when the plain one exists, the member one is not
            // checked.
            if (localFragment != null) {
                ((TocFragment) localFragment).refreshList();//刷新目录
            } else {
                localFragment = fragmentManager.findFragmentByTag("meber_fragment_toc");
                if (localFragment != null)
                    ((TocFragment) localFragment).refreshList();    //刷新VIP目录UI
            }
        }
    }
}
