/*
 * Click handler that closes the input screen by calling finishWithResult with go code 4099 and
 * RESULT_OK on the RechargeActivityInput it holds.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.view.View;

class CloseInputClickListener implements View.OnClickListener {
	final RechargeActivityInput input;

	CloseInputClickListener(final RechargeActivityInput input) {
		this.input = input;
	}

	@Override
	public void onClick(final View view) {
		this.input.finishWithResult(4099, Activity.RESULT_OK);
	}
}
