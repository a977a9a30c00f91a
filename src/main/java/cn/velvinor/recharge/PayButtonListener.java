/*
 * Click handler whose only action is finishWithResult(4099, -1) on the result screen, the same
 * call PayAgainListener makes.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class PayButtonListener implements OnClickListener {
    final RechargeActivityResult result;

    PayButtonListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        this.result.finishWithResult(4099, -1);
    }
}
