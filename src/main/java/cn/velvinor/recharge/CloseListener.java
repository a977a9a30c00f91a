/*
 * Closes the result screen when checkInput accepts the stored type. Otherwise, if a payId is held,
 * it re-enables the retry button and resubmits the channel payment with that payId; with neither,
 * the click does nothing.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class CloseListener implements OnClickListener {
    final RechargeActivityResult result;

    CloseListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        if (this.result.checkInput(this.result.type)) {
            this.result.finish();
        } else if (this.result.payId != null) {
            this.result.retryButton.setEnabled(true);
            this.result.submitChannelPay(this.result.payId);
        }
    }
}
