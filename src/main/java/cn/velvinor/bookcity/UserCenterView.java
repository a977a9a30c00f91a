package cn.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;

import cn.velvinor.recharge.RechargeActivity;

/**
 * The user centre's charge entry: opens the recharge page for a result (request code 10664, as
 * the user centre's recharge row does).
 */
public class UserCenterView {

	private final Activity mActivity;

	public UserCenterView(Activity activity) {
		mActivity = activity;
	}

	/**
	 * ref names the page for the recharge report; without one the entrance's name is sent.
	 */
	public void doCharge(String ref, ChargeEntrance entrance) {
		Intent intent = new Intent(mActivity, RechargeActivity.class);
		intent.putExtra("ref", ref != null ? ref : entrance.name());
		mActivity.startActivityForResult(intent, 10664);
	}
}
