/*
 * On click, empties the input activity's account field by setting its text to an empty string; the
 * clicked view is not used.
 */
package cn.velvinor.recharge;

import android.view.View;

class ClearAccountListener implements View.OnClickListener {
    final RechargeActivityInput inputActivity;

    ClearAccountListener(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void onClick(View view) {
        this.inputActivity.accountInput.setText("");
    }
}
