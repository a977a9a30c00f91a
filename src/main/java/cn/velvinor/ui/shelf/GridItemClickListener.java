package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row taps in grid mode: each cover handles its own tap (GridSelectListener), so a row tap,
 * which only the header row gets, does nothing.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	final NewShelf shelf;

	GridItemClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
