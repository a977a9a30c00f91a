/*
 * Click handler that ends the result screen with finishWithResult(4097, 0), the only listener here
 * that passes 0 instead of -1.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class QueryButtonListener implements OnClickListener {
    final RechargeActivityResult result;

    QueryButtonListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        this.result.finishWithResult(4097, 0);
    }
}
