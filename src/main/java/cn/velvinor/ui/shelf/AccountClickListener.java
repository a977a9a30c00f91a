/*
 * Each tap on the header's account area builds a fresh ShelfMenuPopup, wires its handler, dismiss
 * listener and account callback, and shows it below that area.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.ui.ShelfMenuPopup;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;

class AccountClickListener implements android.view.View.OnClickListener {

	final ShelfHeaderView header;

	AccountClickListener(ShelfHeaderView header) {
		this.header = header;
	}

	@Override
	public void onClick(View view) {
		ShelfMenuPopup switcher = new ShelfMenuPopup(header.mContext, ComBinedBookShelfView.instance);
		switcher.setHandler(header.parentHandler);
		switcher.setOnDismissListener(new PopupDismissListener(this));
		switcher.setAccountSelectCallback(new AccountSelectListener(this));
		try {
			// Shifted right by a fifth of the area width; if showing throws, the arrow stays down.
			switcher.getPopupWindow().showAsDropDown(header.accountLayout, header.accountLayout.getWidth() / 5, 0);
			header.arrowView.setBackgroundResource(R.drawable.arrowup);
		} catch (Exception e) {
			return;
		}
	}
}
