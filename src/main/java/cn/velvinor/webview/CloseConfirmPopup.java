/*
 * Builds and shows a confirmation popup titled with the owning bar's closeText and anchored to the
 * bottom of the window. The constructor copies the bar's context, then init inflates the layout,
 * colours it, wires the confirm and cancel listeners and wraps it in a full-width focusable popup.
 * Both listeners reach back through this object to the shared popup field to dismiss it, and
 * confirm also asks the bar's bridge to refresh content.
 */
package cn.velvinor.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class CloseConfirmPopup {
	 final WebviewBottomBar bar;
	 /**
	  * Package-visible so the click listeners can dismiss it; assigned in init, before show can be
	  * called.
	  */
	 PopupWindow popup;
	private Context mContext;
	private LinearLayout dialogLayout;
	private TextView titleView;
	private Button confirmButton;
	private Button cancelButton;
	private View divider;

	public CloseConfirmPopup(WebviewBottomBar bar) {
		this.bar = bar;
		mContext = this.bar.context;
		// init reads mContext and bar.closeText, so both must be set before this call.
		init();
	}

	private void init() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View LayoutForm = mLayoutInflater.inflate(
				R.layout.close_confirm_dialog, null);
		dialogLayout = (LinearLayout) LayoutForm
				.findViewById(R.id.dialog_layout);
		titleView = (TextView) LayoutForm.findViewById(R.id.title);
		divider = LayoutForm.findViewById(R.id.divider);
		
		divider.setBackgroundColor(bar.context.getResources().getColor(
				R.color.iyd_line_normal));

		titleView.setText(bar.closeText);
		titleView.setTextColor(bar.context.getResources().getColor(
				R.color.iyd_black));
		dialogLayout.setBackgroundColor(bar.context.getResources().getColor(
				R.color.iyd_cell));

		confirmButton = (Button) LayoutForm.findViewById(R.id.confirm);
		cancelButton = (Button) LayoutForm.findViewById(R.id.cancel);

		confirmButton.setBackgroundResource(R.drawable.btn_01_light_bg_selector);
		cancelButton.setBackgroundResource(R.drawable.btn_01_dark_bg_selector);

		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));

		popup = new ConfirmPopupWindow(this, LayoutForm,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

		// Focusing the layout lets its key listener receive key events while the popup is open.
		dialogLayout.setFocusable(true);
		dialogLayout.setFocusableInTouchMode(true);
		dialogLayout.requestFocus();

		dialogLayout.setOnKeyListener(new BackKeyListener(
				this));

	}

	public void show() {

		// 80 is Gravity.BOTTOM; nothing is shown while the bar has no view.
		if (this.popup != null && this.bar.getView() != null)
			this.popup.showAtLocation(this.bar.getView(), 80, 0, 0);
	}
}
