/*
 * Click handler that closes the member screen by calling finishWithResult with go code 4098 and
 * RESULT_OK on its RechargeActivityMember.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.view.View;

class MemberCloseClickListener implements View.OnClickListener {
	@Override
	public void onClick(final View view) {
		this.member.finishWithResult(4098, Activity.RESULT_OK);
	}

	final RechargeActivityMember member;

	MemberCloseClickListener(final RechargeActivityMember member) {
		this.member = member;
	}
}
