/*
 * Closes the shelf page when the sort drop button in the title bar is clicked.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShelfBottomBarListener implements View.OnClickListener {
	final ShelfFragment shelf;

	ShelfBottomBarListener(ShelfFragment shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		shelf.finishPage();
	}

}
