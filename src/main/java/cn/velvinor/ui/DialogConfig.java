package cn.velvinor.ui;

import android.view.View;

/**
 * Text of a PopupDialog: a message and up to three buttons, whose clicks go to listener (the
 * clicked view's id tells which button: popup_dialog_button1..3).
 */
public class DialogConfig {
	public final String message;
	public final String button1;
	public final String button2;
	public final String button3;
	public final View.OnClickListener listener;

	public DialogConfig(String message, String button1, String button2, String button3,
			View.OnClickListener listener) {
		this.message = message;
		this.button1 = button1;
		this.button2 = button2;
		this.button3 = button3;
		this.listener = listener;
	}
}
