/*
 * Forwards a tap in the member list to RechargeActivityMember.onItemSelected. It casts the list's
 * item at the tapped position to ChannelGroup, so an item of any other type throws
 * ClassCastException.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(final AdapterView adapterView, final View view,
			final int position, final long id) {
		this.member.onItemSelected((ChannelGroup) this.member.memberListView
				.getItemAtPosition(position));
	}

	final RechargeActivityMember member;

	MemberItemClickListener(final RechargeActivityMember member) {
		this.member = member;
	}
}
