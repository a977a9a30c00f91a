package cn.velvinor.ui.shelf;

import android.view.View;

/**
 * A long press on a home grid cover shows the book's action popup.
 */
class GridSectionListener implements ItemLongClickListener {
	final NewShelf shelf;

	GridSectionListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onItemLongClick(View view, int pos, long resId) {
		return HomeBookPopup.showFor(shelf, pos);
	}
}
