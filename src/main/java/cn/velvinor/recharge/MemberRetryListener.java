/*
 * Click handler that only calls finishWithResult(4098, -1) on the result screen, matching
 * MemberButtonListener step for step.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class MemberRetryListener implements OnClickListener {
    final RechargeActivityResult result;

    MemberRetryListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        this.result.finishWithResult(4098, -1);
    }
}
