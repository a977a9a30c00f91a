package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(final AdapterView adapterView, final View view,
			final int n, final long n2) {
		this.member.onItemSelected((ChannelGroup) this.member.memberListView
				.getItemAtPosition(n));
	}

	final RechargeActivityMember member;

	MemberItemClickListener(final RechargeActivityMember member) {
		this.member = member;
	}
}
