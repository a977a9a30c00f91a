/*
 * Shows the clear button of a RechargeActivityInput only while its amount field holds text, and
 * checks again after every edit. The other two TextWatcher callbacks do nothing.
 */
package cn.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AmountTextWatcher implements TextWatcher {
	@Override
	public void afterTextChanged(final Editable editable) {
		// The field is read again instead of using the Editable argument. INVISIBLE hides the
		// button but keeps its space in the layout.
		if (this.input.amountInput.getText().toString() != null
				&& !this.input.amountInput.getText().toString().equals("")) {
			this.input.amountClearButton.setVisibility(View.VISIBLE);
		} else {
			this.input.amountClearButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(final CharSequence charSequence,
			final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence charSequence, final int start,
			final int before, final int count) {
	}

	final RechargeActivityInput input;

	AmountTextWatcher(final RechargeActivityInput input) {
		this.input = input;
	}
}
