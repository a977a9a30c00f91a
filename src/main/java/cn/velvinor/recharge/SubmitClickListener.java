/*
 * Click handler that calls submitCard on the RechargeActivityInput it was created with.
 */
package cn.velvinor.recharge;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final RechargeActivityInput input;

	SubmitClickListener(final RechargeActivityInput input) {
		this.input = input;
	}

	@Override
	public void onClick(final View view) {
		this.input.submitCard();
	}
}
