/*
 * On click, empties the input activity's password field by setting its text to an empty string;
 * the clicked view is not used.
 */
package cn.velvinor.recharge;

import android.view.View;

class ClearPasswordListener implements View.OnClickListener {
    final RechargeActivityInput inputActivity;

    ClearPasswordListener(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void onClick(View view) {
        this.inputActivity.passwordInput.setText("");
    }
}
