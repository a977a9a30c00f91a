/*
 * On each broadcast, opens RechargeWebFragment on the member screen under the tag
 * fragment_rechargewebview and passes the intent's extras, which may be null, as the fragment's
 * arguments.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class MemberWebReceiver extends BroadcastReceiver {
	final RechargeActivityMember member;

	MemberWebReceiver(final RechargeActivityMember member) {
		this.member = member;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();
		this.member.showIydFragment(RechargeWebFragment.class,
				"fragment_rechargewebview", true, extras);
	}
}
