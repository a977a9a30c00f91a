/*
 * Watches the card-number field and shows the card submit button only while that field holds text;
 * when the field is empty the button is set INVISIBLE, so it keeps its layout space.
 */
package cn.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputWatcher implements TextWatcher {

    final RechargeActivityQuick activity;

    InputWatcher(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The activity's field is read directly instead of the Editable argument, so the result
        // depends on the card-number field alone.
        if (this.activity.cardNumberInput.getText().toString() == null || this.activity.cardNumberInput.getText().toString().equals("")) {
            this.activity.cardSubmitButton.setVisibility(View.INVISIBLE);
            return;
        }
        this.activity.cardSubmitButton.setVisibility(View.VISIBLE);
    }
}
