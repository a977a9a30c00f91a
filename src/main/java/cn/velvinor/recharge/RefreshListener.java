/*
 * Click handler that calls requestOrderStatus on the result screen for each click, with no local
 * state or checks.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class RefreshListener implements OnClickListener {
    final RechargeActivityResult result;

    RefreshListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        this.result.requestOrderStatus();
    }
}
