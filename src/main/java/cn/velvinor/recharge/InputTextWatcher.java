/*
 * Shows the account field's clear button while that field holds text and hides it when the field
 * is empty.
 */
package cn.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {
    final RechargeActivityInput inputActivity;

    InputTextWatcher(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The check reads accountInput, not the editable passed in, so the result always follows
        // the account field.
        if ((this.inputActivity.accountInput.getText().toString() == null)
                || (this.inputActivity.accountInput.getText().toString()
                        .equals(""))) {
            // Visibility 4 (INVISIBLE) hides the button but keeps its layout space; 0 (VISIBLE)
            // shows it again.
            this.inputActivity.clearAccountButton.setVisibility(4);
            return;
        }
        this.inputActivity.clearAccountButton.setVisibility(0);
    }

    @Override
    public void beforeTextChanged(CharSequence text,
            int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start,
            int before, int count) {
    }
}
