/*
 * When the owner's popup is dismissed, sets the host's icon back to the white down-arrow
 * background.
 */
package cn.velvinor.ui.shelf;

import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {
	final MenuClickListener2 owner;

	PopupDismissListener2(MenuClickListener2 owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.host.iconView.setBackgroundResource(R.drawable.arrow_white_down_btn);
	}
}
