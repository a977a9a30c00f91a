/*
 * Starts the recharge screen when the recharge area is tapped; the cast requires the view's
 * context to be an Activity, which gets the result back under request code 10664.
 */
package cn.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.velvinor.recharge.RechargeActivity;

class RechargeClickListener implements View.OnClickListener {
    final UserView owner;

    RechargeClickListener(UserView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.owner.context, RechargeActivity.class);
        ((Activity) this.owner.context).startActivityForResult(intent, 10664);
    }
}
