/*
 * Routes a tap on the pay button to the panel: buy_confirm sends a purchase confirmation,
 * recharge_quick sends a recharge, and any other action, null included, does nothing.
 */
package cn.velvinor.dlwholebook;

import android.view.View;

class PayClickListener implements View.OnClickListener {
    final PayPanel panel;

    PayClickListener(PayPanel _this) {
        this.panel = _this;
    }

    @Override
    public void onClick(View view) {
        if ("buy_confirm".equals(panel.payAction)) {
            panel.sendConfirm(true);
        } else if ("recharge_quick".equals(panel.payAction)) {
            panel.sendRecharge();
        }
    }
}
