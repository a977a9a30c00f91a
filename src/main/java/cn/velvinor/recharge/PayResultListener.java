/*
 * Forwards each payment result's order id to RechargeActivity.loadDetail.
 */
package cn.velvinor.recharge;

import cn.velvinor.paymgr.PayListener;

class PayResultListener implements PayListener {
	final RechargeActivity activity;

	PayResultListener(final RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(String orderId) {
		activity.loadDetail(orderId);
	}
}
