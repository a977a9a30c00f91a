/*
 * On click, calls the static openMemberPage with the owning activity and the fixed key
 * order_recharge; the listener keeps no state beyond the activity.
 */
package cn.velvinor.recharge;

import android.view.View;

class OrderRechargeClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    OrderRechargeClickListener(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onClick(View v) {
        RechargeActivityQuick
            .openMemberPage(this.activity, "order_recharge");
    }
}
