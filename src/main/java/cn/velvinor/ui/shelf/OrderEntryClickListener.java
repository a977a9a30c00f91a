package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.ui.ShelfGroupPopupMenu;

/**
 * Drops down the menu of shelf groups under the card; a group opens its own shelf.
 */
class OrderEntryClickListener implements View.OnClickListener {
	final NewShelf shelf;

	OrderEntryClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		new ShelfGroupPopupMenu(shelf.mContext, ComBinedBookShelfView.instance).getPopupWindow()
				.showAsDropDown(shelf.orderEntry);
	}
}
