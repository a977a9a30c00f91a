/*
 * Clears the card-number input field of the owning recharge activity when the attached view is
 * clicked.
 */
package cn.velvinor.recharge;

import android.view.View;

class ClearAccountClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    ClearAccountClickListener(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.cardNumberInput.setText("");
    }
}
