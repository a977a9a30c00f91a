/*
 * On any broadcast it receives, it waits half a second and then runs ShowFragmentTask, which shows
 * or removes the end-page fragment of the held reader activity.
 */
package cn.velvinor.iyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class DelayedFragmentReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    DelayedFragmentReceiver(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Handler binds to the Looper of the thread running onReceive, so the delayed task
        // runs on that same thread.
        Handler handle = new Handler();
        handle.postDelayed(new ShowFragmentTask(this), 500);
    }
}
