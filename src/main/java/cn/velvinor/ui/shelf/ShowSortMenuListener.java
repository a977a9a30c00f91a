package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.ShelfPopupMenu;

class ShowSortMenuListener implements View.OnClickListener {
	final ShelfHeaderView2 owner;

	ShowSortMenuListener(ShelfHeaderView2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// A new menu is built on each click from the current ComBinedBookShelfView.instance.
		ShelfPopupMenu popupMenu = new ShelfPopupMenu(owner.mContext,ComBinedBookShelfView.instance);
		// Any exception while showing is swallowed, so the click then does nothing.
		try {
			popupMenu.getPopupWindow().showAsDropDown(owner.shelfPanel);
		} catch (Exception ex) {
		}
	}
}
