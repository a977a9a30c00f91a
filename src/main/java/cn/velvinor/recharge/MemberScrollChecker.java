/*
 * Tells the pull list on the member screen where it is scrolled. isAtEnd always answers false, and
 * isAtTop answers from the member list's first visible row.
 */
package cn.velvinor.recharge;

import cn.velvinor.ui.ListScrollListener;

class MemberScrollChecker implements ListScrollListener {
	@Override
	public boolean isAtEnd() {
		return false;
	}

	// 列表为空或已滚动到顶部
	@Override
	public boolean isAtTop() {
		// Row 0 must be the first visible row and its top edge must not be above the list
		// (getTop() >= 0). A row scrolled up by one pixel has a negative top and answers false.
		boolean atTop = false;
		if (this.member.memberListView.getCount() == 0) {
			atTop = true;
		} else if (this.member.memberListView.getFirstVisiblePosition() == 0
				&& this.member.memberListView.getChildAt(0) != null
				&& this.member.memberListView.getChildAt(0).getTop() >= 0) {
			atTop = true;
		}
		return atTop;
	}

	final RechargeActivityMember member;

	MemberScrollChecker(final RechargeActivityMember member) {
		this.member = member;
	}
}
