/*
 * Click handler that calls refresh on the RechargeActivityQuick it was created with.
 */
package cn.velvinor.recharge;

import android.view.View;

class QuickRefreshClickListener implements View.OnClickListener {
	@Override
	public void onClick(final View view) {
		this.quick.refresh();
	}

	final RechargeActivityQuick quick;

	QuickRefreshClickListener(final RechargeActivityQuick quick) {
		this.quick = quick;
	}
}
