package cn.velvinor.ui.shelf;

import android.view.View;

/**
 * A cover tap on the home grid: toggles the book in edit mode, else opens it.
 */
class GridSelectListener implements ItemClickListener {
	final NewShelf shelf;

	GridSelectListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(View view, int pos, long resId) {
		if (ComBinedBookShelfView.instance.editMode) {
			HomeBookPopup.toggle(shelf.gridAdapter.getCheckedMap(), pos);
			shelf.refresh();
		} else {
			shelf.openBookAt(pos);
		}
	}
}
