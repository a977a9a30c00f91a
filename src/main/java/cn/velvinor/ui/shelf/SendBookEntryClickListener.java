package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;

/**
 * Opens the "送书" shelf (jumptag 9) and clears the card's red point.
 */
class SendBookEntryClickListener implements View.OnClickListener {
	final NewShelf shelf;

	SendBookEntryClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		ReadingJoyApp.iydSysConfig.putBoolean("showSendBookShelfRedPoint", false);
		Bundle b = new Bundle();
		b.putInt("jumptag", 9);
		b.putString("sortname", "送书");
		((IydBaseActivity) shelf.mContext).showIydFragment(ShelfFragment.class, "shelfjumpfragment", true, b);
	}
}
