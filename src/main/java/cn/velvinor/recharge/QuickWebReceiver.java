/*
 * On each broadcast, opens RechargeWebFragment on the quick screen under the tag
 * fragment_rechargewebview and passes the intent's extras, which may be null, as its arguments.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class QuickWebReceiver extends BroadcastReceiver {
	final RechargeActivityQuick quick;

	QuickWebReceiver(final RechargeActivityQuick quick) {
		this.quick = quick;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();
		this.quick.showIydFragment(RechargeWebFragment.class,
				"fragment_rechargewebview", true, extras);
	}
}
