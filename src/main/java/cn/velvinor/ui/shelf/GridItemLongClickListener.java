package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row long presses in grid mode: each cover handles its own (GridSectionListener), so a row long
 * press is not consumed.
 */
class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final NewShelf shelf;

	GridItemLongClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
