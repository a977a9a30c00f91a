/*
 * Shows the card clear button of a RechargeActivityQuick only while its card password field holds
 * text, and checks again after every edit. The other two TextWatcher callbacks are empty.
 */
package cn.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class QuickAmountTextWatcher implements TextWatcher {
	final RechargeActivityQuick quick;

	QuickAmountTextWatcher(final RechargeActivityQuick quick) {
		this.quick = quick;
	}

	@Override
	public void afterTextChanged(final Editable editable) {
		// The field is read again rather than the Editable argument, so the button follows the
		// field's current text. INVISIBLE hides the button but keeps its layout space.
		if (this.quick.cardPasswordInput.getText().toString() != null
				&& !this.quick.cardPasswordInput.getText().toString()
						.equals("")) {
			this.quick.cardClearButton.setVisibility(View.VISIBLE);
		} else {
			this.quick.cardClearButton.setVisibility(View.INVISIBLE);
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

}
