package cn.velvinor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.velvinor.service.http.HttpRequester;

/**
 * Bottom comment box of a web page: the typed text is posted to getCommentTarget() as "content";
 * when the answer comes the page is told through loadCallback.
 */
public abstract class CommentInputPanel {
	Context mContext;
	final String screen;
	EditText inputText;
	PopupWindow popupWindow;
	InputMethodManager inputMethodManager;
	Dialog progressDialog;
	HttpRequester requestHelper;

	public CommentInputPanel(Context context, String screen) {
		this.mContext = context;
		this.screen = screen;
		this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.progressDialog = ProgressDialog2.createSimple(context, "发送中，请稍候...");
		this.requestHelper = new HttpRequester(context, new AnswerHandler(this));
		View view = View.inflate(context, R.layout.comment_input_panel, null);
		inputText = (EditText) view.findViewById(R.id.comment_input_text);
		view.findViewById(R.id.comment_send_button).setOnClickListener(new SendButtonListener(this));
		view.findViewById(R.id.comment_input_outside).setOnTouchListener(new TouchUpListener(this));
		inputText.setOnKeyListener(new BackKeyListener(this));
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public abstract String getUrl();

	public abstract View getAnchorView();

	public abstract void loadCallback(String jsCallback);

	public String getCommentTarget() {
		return getUrl();
	}

	public void show(int offsetY) {
		popupWindow.showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, offsetY);
		inputText.requestFocus();
		inputText.postDelayed(new ShowKeyboardRunnable(this), 200);
	}

	final void hideInputPanel() {
		prepareSubmit();
		popupWindow.dismiss();
	}

	/** Puts the keyboard away before the box closes. */
	final void prepareSubmit() {
		inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
	}

	/** The post's answer: the page reloads to show the new comment, or a toast tells it failed. */
	static class AnswerHandler extends Handler {
		private final CommentInputPanel panel;

		AnswerHandler(CommentInputPanel panel) {
			this.panel = panel;
		}

		@Override
		public void handleMessage(Message msg) {
			panel.progressDialog.dismiss();
			if (msg.arg1 == 1) {
				panel.loadCallback("javascript:window.location.reload()");
			} else {
				ToastUtil.makeText("发送失败", 0).show();
			}
		}
	}
}
