/*
 * Click handler that ends the recharge result screen by calling finishWithResult(4098, -1), with
 * no other action.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class MemberButtonListener implements OnClickListener {
    final RechargeActivityResult result;

    MemberButtonListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        this.result.finishWithResult(4098, -1);
    }
}
