/*
 * Handles the member screen's messages. Message 952 carries a fetch result, and 1010 applies the
 * static config built by MemberQueryThread. Any exception thrown while handling falls back to
 * applyConfig(null).
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

class MemberResultHandler extends Handler {
	@Override
	public void handleMessage(final Message message) {
		try {
			switch (message.what) {
			case 952: {
				// Only arg1 equal to 1 with a non-null payload counts as success; hideProgress
				// runs in both branches.
				if (message.arg1 == 1 && message.obj != null) {
					this.member.parseMemberData(message.obj.toString());
					this.member.requestMemberStatus(this.member.pendingData);
				} else {
					this.member.applyConfig(null);
				}
				this.member.hideProgress();
				break;
			}
			case 1010: {
				this.member.applyConfig(RechargeActivityMember.config);
				break;
			}
			}
		} catch (Exception e) {
			member.applyConfig(null);
			e.printStackTrace();
		}
	}

	final RechargeActivityMember member;

	MemberResultHandler(final RechargeActivityMember member) {
		this.member = member;
	}
}
