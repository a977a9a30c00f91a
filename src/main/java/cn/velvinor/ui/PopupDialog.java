package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom popup with a message and the buttons a DialogConfig names; a button with no text is
 * hidden. Any button click goes to the config's listener and closes the popup.
 */
public class PopupDialog implements View.OnClickListener {
	private final DialogConfig config;
	private final PopupWindow popupWindow;

	public PopupDialog(Context context, DialogConfig config) {
		this.config = config;
		View view = View.inflate(context, R.layout.popup_dialog, null);
		((TextView) view.findViewById(R.id.popup_dialog_message)).setText(config.message);
		bind((Button) view.findViewById(R.id.popup_dialog_button1), config.button1);
		bind((Button) view.findViewById(R.id.popup_dialog_button2), config.button2);
		bind((Button) view.findViewById(R.id.popup_dialog_button3), config.button3);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	private void bind(Button button, String text) {
		if (text == null || text.length() == 0) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			button.setOnClickListener(this);
		}
	}

	public void show(View anchor, int offsetY) {
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, offsetY);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		if (config.listener != null) {
			config.listener.onClick(v);
		}
	}
}
