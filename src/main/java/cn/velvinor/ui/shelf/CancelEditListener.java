/*
 * Leaves edit mode from the cancel button. It clears the shared edit flag first, because
 * refreshData inside resetSelection re-derives edit-bar visibility from that flag.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class CancelEditListener implements View.OnClickListener {
	final ShelfFragment shelf;

	CancelEditListener(ShelfFragment shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		ComBinedBookShelfView.instance.editMode = false;// 退出编辑状态
		ShelfHelper.sendShelfRefresh(shelf.activity, true);
		shelf.resetSelection(false);
	}

}
