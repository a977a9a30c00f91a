/*
 * Turns the header arrow back down when the account popup closes, undoing the up arrow set when it
 * opened.
 */
package cn.velvinor.ui.shelf;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final AccountClickListener owner;

	PopupDismissListener(AccountClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.header.arrowView.setBackgroundResource(R.drawable.arrowdown);
	}
}
