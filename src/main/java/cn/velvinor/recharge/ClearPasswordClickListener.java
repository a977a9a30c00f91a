/*
 * Empties the card-password input field of the owning recharge activity whenever the attached view
 * is clicked.
 */
package cn.velvinor.recharge;

import android.view.View;

class ClearPasswordClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    ClearPasswordClickListener(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.cardPasswordInput.setText("");
    }
}
