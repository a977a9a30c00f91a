/*
 * A click asks RechargeActivity to show RechargeLogFragment, passing the string
 * "fragment_payhistory".
 */
package cn.velvinor.recharge;

import android.view.View;

class HistoryClickListener implements View.OnClickListener {
	final RechargeActivity activity;

	HistoryClickListener(final RechargeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showIydFragment(RechargeLogFragment.class,
				"fragment_payhistory", true, null);
	}
}
