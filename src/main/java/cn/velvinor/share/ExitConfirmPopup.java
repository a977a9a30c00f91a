/*
 * Builds a full-width confirmation popup that asks whether to leave comment writing, anchored to
 * the bottom of the host fragment's root view. The constructor runs init, which inflates the
 * layout, sets the fixed title, message and colours, wires both buttons and creates the window, so
 * show can be called any time after construction. Both buttons dismiss the window; confirm then
 * finishes the host page, while cancel leaves it open.
 */
package cn.velvinor.share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

class ExitConfirmPopup {

	private LinearLayout rootLayout;

	private TextView titleView, messageView;

	private View dividerView;

	private Button confirmButton, cancelButton;

	PopupWindow popupWindow;

	private Context mContext;

	final ShareFragment host;

	/**
	 * Needs a context that can supply a layout inflater, since init runs straight away and
	 * inflates the popup view.
	 */
	public ExitConfirmPopup(final ShareFragment host, Context context) {

		this.host = host;
		this.mContext = context;
		init();
	}

	/**
	 * Colours are read from the application instance's resources rather than from mContext; only
	 * the inflater comes from mContext.
	 */
	private void init() {
		final View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_exit_confirm_popup, null);

		rootLayout = (LinearLayout) view.findViewById(R.id.book_detail_comment_exit_confirm_popup_linearlayout);

		titleView = (TextView) view.findViewById(R.id.book_detail_comment_exit_confirm_popup_title_textview);

		messageView = (TextView) view.findViewById(R.id.book_detail_comment_exit_confirm_popup_msg_textview);

		dividerView = view.findViewById(R.id.book_detail_comment_exit_confirm_popup_split_line);

		dividerView.setBackgroundColor(ReadingJoyApp.getInstance().getResources().getColor(R.color.app_dialog_list_item_n));

		titleView.setText("提示");

		messageView.setText("是否退出写评论？");

		titleView.setTextColor(ReadingJoyApp.getInstance().getResources().getColor(R.color.app_list_header_content_fg));

		messageView.setTextColor(ReadingJoyApp.getInstance().getResources().getColor(R.color.app_list_header_content_fg));

		rootLayout.setBackgroundColor(ReadingJoyApp.getInstance().getResources().getColor(R.color.app_dialog_bg));

		confirmButton = (Button) view.findViewById(R.id.book_detail_comment_exit_confirm_popup_yes_button);

		cancelButton = (Button) view.findViewById(R.id.book_detail_comment_exit_confirm_popup_no_button);

		confirmButton.setBackgroundResource(R.drawable.app_btn_wr_bg);

		cancelButton.setBackgroundResource(R.drawable.app_btn_wr_left_bg);

		confirmButton.setOnClickListener(new ExitConfirmListener(this));

		cancelButton.setOnClickListener(new ExitCancelListener(this));

		// The last argument makes the window focusable, so it takes key and touch input while
		// shown; width fills the parent and height wraps the content.
		popupWindow = new ExitPopupWindow(this, view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

		// The root layout takes focus so the key listener receives key events; that listener
		// returns false, so no key is consumed there.
		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);
		rootLayout.requestFocus();
		rootLayout.setOnKeyListener(new ExitKeyListener(this));

	}

	/**
	 * Does nothing if the window was not created.
	 */
	public void show() {
		if (popupWindow != null) {
			popupWindow.showAtLocation(host.rootView, Gravity.BOTTOM, 0, 0);
		}
	}

}
