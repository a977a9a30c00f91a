package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup that hides the soft keyboard through its callback before it closes.
 */
public class ActionPopupWindow extends PopupWindow {
	private SoftInputCallback softInputCallback;

	public ActionPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public void setSoftInputCallback(SoftInputCallback callback) {
		this.softInputCallback = callback;
	}

	@Override
	public void dismiss() {
		if (softInputCallback != null) {
			softInputCallback.hideSoftInput();
		}
		super.dismiss();
	}
}
