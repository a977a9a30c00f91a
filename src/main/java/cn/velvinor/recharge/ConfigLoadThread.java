/*
 * Parses billing JSON off the UI thread into the shared static RechargeActivity.rechargeList. It
 * then posts message 1010 to the activity's handler whether or not the parse succeeded.
 */
package cn.velvinor.recharge;

class ConfigLoadThread extends Thread {
	private final String json;
	final RechargeActivity activity;

	ConfigLoadThread(final RechargeActivity owner, final String json) {
		super();
		this.activity = owner;
		this.json = json;
	}

	public void run() {
		RechargeActivity.rechargeList = new BillingConfig();
		// The return value is ignored, so rechargeList stays the new instance even when the parse
		// returns null.
		RechargeActivity.rechargeList.parseFromJson(json);

		activity.handler.sendEmptyMessage(1010);
	}
}
