package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row tap on the home list: toggles the book in edit mode, else opens it.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
	final NewShelf shelf;

	ListItemClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - shelf.listView.getHeaderViewsCount();
		if (index < 0) {
			return;
		}
		if (ComBinedBookShelfView.instance.editMode) {
			HomeBookPopup.toggle(shelf.bookAdapter.getCheckedItems(), index);
			shelf.refresh();
		} else {
			shelf.openBookAt(index);
		}
	}
}
