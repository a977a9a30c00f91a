/*
 * When the dialog it is attached to is dismissed, cancels the network request with id 653, the
 * same code PayResultHandler handles as the order reply.
 */
package cn.velvinor.recharge;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

class DialogDismissListener implements OnDismissListener {
    final RechargeActivityResult result;

    DialogDismissListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onDismiss(DialogInterface dialog) {
        this.result.getNetHelper().cancelRequest(653);
    }
}
