/*
 * Pull-to-refresh callback for the member screen: it reloads the current memberType through
 * refreshMemberType, and does nothing while memberType is null or empty.
 */
package cn.velvinor.recharge;

import android.text.TextUtils;

import cn.velvinor.tabview.view.PullRefreshListener;

class MemberRefreshListener implements PullRefreshListener {
	@Override
	public void onRefresh() {
		if (!TextUtils.isEmpty((CharSequence) this.member.memberType)) {
			this.member.refreshMemberType(this.member.memberType);
		}
	}

	final RechargeActivityMember member;

	MemberRefreshListener(final RechargeActivityMember member) {
		this.member = member;
	}
}
