/*
 * Click handler that only calls finishWithResult(4099, -1), the same exit PayAgainListener and
 * PayButtonListener take.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class PayRetryListener implements OnClickListener {
    final RechargeActivityResult result;

    PayRetryListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        this.result.finishWithResult(4099, -1);
    }
}
