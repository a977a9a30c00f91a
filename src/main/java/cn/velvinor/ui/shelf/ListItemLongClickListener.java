package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a home list row shows the book's action popup.
 */
class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final NewShelf shelf;

	ListItemLongClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return HomeBookPopup.showFor(shelf, position - shelf.listView.getHeaderViewsCount());
	}
}
