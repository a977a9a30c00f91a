/*
 * Same branching as CloseListener, except that an accepted checkInput ends the screen through
 * finishWithResult(4099, -1) instead of a plain finish; a rejected input with no payId does
 * nothing.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class NextStepListener implements OnClickListener {
    final RechargeActivityResult result;

    NextStepListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        if (this.result.checkInput(this.result.type)) {
            this.result.finishWithResult(4099, -1);
        } else if (this.result.payId != null) {
            this.result.retryButton.setEnabled(true);
            this.result.submitChannelPay(this.result.payId);
        }
    }
}
