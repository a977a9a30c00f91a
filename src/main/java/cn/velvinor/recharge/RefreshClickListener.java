/*
 * On every click, calls the owning activity's submitCard and does nothing else.
 */
package cn.velvinor.recharge;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    RefreshClickListener(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submitCard();
    }
}
