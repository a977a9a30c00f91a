package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;

/**
 * Opens the "会员" shelf (jumptag 1) and clears the card's red point.
 */
class MemberEntryClickListener implements View.OnClickListener {
	final NewShelf shelf;

	MemberEntryClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		ReadingJoyApp.iydSysConfig.putBoolean("showMemberShelfRedPoint", false);
		Bundle b = new Bundle();
		b.putInt("jumptag", 1);
		b.putString("sortname", "会员");
		((IydBaseActivity) shelf.mContext).showIydFragment(ShelfFragment.class, "shelfjumpfragment", true, b);
	}
}
