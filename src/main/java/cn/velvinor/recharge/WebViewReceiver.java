/*
 * Reacts to a broadcast by showing a RechargeWebFragment in the confirm activity under the tag
 * fragment_rechargewebview, handing it the intent's extras.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class WebViewReceiver extends BroadcastReceiver {
    final RechargeActivityConfirm confirmActivity;

    WebViewReceiver(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras is null when the intent carries no extras, and that null is passed on as is.
        Bundle extras = intent.getExtras();
        this.confirmActivity.showIydFragment(RechargeWebFragment.class,
                "fragment_rechargewebview", true, extras);
    }
}
