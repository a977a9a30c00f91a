package cn.velvinor.ui.shelf;

import android.view.View;

/**
 * Opens the recharge page.
 */
class RechargeEntryClickListener implements View.OnClickListener {
	final NewShelf shelf;

	RechargeEntryClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		ShelfHelper.openRechargePage(shelf.mContext);
	}
}
