/*
 * Broadcast receiver owned by the result screen. On any broadcast it receives, if LoginTipPrefs
 * reports the current user as logged in, it sets the recharge log layout and button to GONE; the
 * null checks skip this when either view is null.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.login.LoginTipPrefs;
import cn.velvinor.user.UserSession;

class LoginStateReceiver extends BroadcastReceiver {
    final RechargeActivityResult result;

    LoginStateReceiver(RechargeActivityResult result) {
        this.result = result;
    }

    public void onReceive(Context context, Intent intent) {
        if (LoginTipPrefs.isLoginFlag(UserSession.getUSER()) && this.result.rechargeLogLayout != null && this.result.rechargeLogButton != null) {
            this.result.rechargeLogLayout.setVisibility(8);
            this.result.rechargeLogButton.setVisibility(8);
        }
    }
}
