package cn.velvinor.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog built from a layout and a dialog style; its views can be looked up right after it is
 * made.
 */
public class ConfirmDialog2 extends Dialog {

	public ConfirmDialog2(Context context, int layoutId, int theme) {
		super(context, theme);
		setContentView(layoutId);
	}
}
