/*
 * Builds and shows a confirmation popup at the bottom of the screen that asks whether to leave
 * comment writing. The constructor inflates the layout, styles the title, message, divider and
 * buttons, and wires them to listeners that are given this holder. Those listeners reach back
 * through the package-visible popup and fragment fields. The window is created once in init, so
 * each call to show reuses it. Confirming dismisses the popup and finishes the fragment's page;
 * cancelling only dismisses it.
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

/**
 * 退出写评论的确认弹窗
 */
class ExitConfirmPopup2 {
	private Context mContext;
	private LinearLayout rootLayout;
	private TextView titleView;
	private TextView messageView;
	private View divider;
	private Button confirmButton;
	private Button cancelButton;

	/**
	 * Read by the yes and no listeners so that either button can dismiss this window.
	 */
	PopupWindow popup;
	final ShareCommentFragment fragment;

	/**
	 * 初始化组件。
	 * 
	 * @param context
	 *            activity的上下文参数
	 */
	public ExitConfirmPopup2(ShareCommentFragment host, Context context) {
		fragment = host;
		mContext = context;
		// init must run after mContext is set, because it uses mContext to get the layout
		// inflater.
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the popup's size comes from the PopupWindow dimensions
		// given below.
		View popupView = inflater.inflate(R.layout.exit_comment_popup, null);
		rootLayout = (LinearLayout) popupView
				.findViewById(R.id.exit_comment_root);
		titleView = (TextView) popupView
				.findViewById(R.id.exit_confirm_title);
		messageView = (TextView) popupView
				.findViewById(R.id.exit_confirm_message);
		divider = popupView.findViewById(R.id.exit_confirm_divider);
		divider.setBackgroundColor(ReadingJoyApp.getInstance().getResources()
				.getColor(R.color.half_transparent_black));
		titleView.setText("提示");
		messageView.setText("是否退出写评论？");
		titleView.setTextColor(ReadingJoyApp.getInstance().getResources()
				.getColor(R.color.color_666666));
		messageView.setTextColor(ReadingJoyApp.getInstance().getResources()
				.getColor(R.color.color_666666));
		rootLayout.setBackgroundColor(ReadingJoyApp.getInstance()
				.getResources()
				.getColor(R.color.full_transparent_black));
		confirmButton = (Button) popupView
				.findViewById(R.id.exit_confirm_ok);
		cancelButton = (Button) popupView
				.findViewById(R.id.exit_confirm_cancel);

		confirmButton.setBackgroundResource(R.drawable.btn_exit_ok);
		cancelButton.setBackgroundResource(R.drawable.btn_exit_no);

		confirmButton.setOnClickListener(new ExitConfirmYesListener(this));
		cancelButton.setOnClickListener(new ExitConfirmNoListener(this));
		// Full width, content height and focusable, so the popup takes key and touch focus while
		// it is shown.
		popup = new ExitPopupWindow2(this, popupView,
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);
		// The root requests focus so that it, rather than the view underneath, receives key events
		// for the listener set next.
		rootLayout.requestFocus();
		rootLayout.setOnKeyListener(new ExitPopupKeyListener(this));
	}

	public void show() {
		// Anchored to the bottom of the fragment's root view with no offset, so that view must
		// already be attached to a window.
		if (popup != null)
			popup
					.showAtLocation(fragment.rootView, Gravity.BOTTOM, 0, 0);
	}
}
