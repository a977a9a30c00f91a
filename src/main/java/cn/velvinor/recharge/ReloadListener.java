/*
 * Click handler that calls queryStatus(true, true) on the result screen for each click; it holds
 * no state of its own.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class ReloadListener implements OnClickListener {
    final RechargeActivityResult result;

    ReloadListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        this.result.queryStatus(true, true);
    }
}
