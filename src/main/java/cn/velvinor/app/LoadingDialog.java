/*
 * Modal loading dialog with a title, a rotating progress icon, and an optional percent area with
 * two sub-lines. Its views are looked up in onCreate, which Dialog runs on the first show(), so
 * every method that touches them must be called after show(). The close button's listener and the
 * stored callback and tag are left to other classes in this package.
 */
package cn.velvinor.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.iyd.AppInitializer;

public class LoadingDialog extends Dialog {

	private Context mContext = null;
	private TextView percentText = null;
	private TextView titleText = null;
	private TextView subTextFirst = null;
	private TextView subTextSecond = null;
	private FrameLayout percentLayout = null;
	private ImageButton closeButton = null;
	private ImageView progressIcon = null;
	DownloadRequester callback;
	String tag;

	public LoadingDialog(Context context, DownloadRequester callback) {
		super(context, R.style.ListDialog);
		mContext = context;
		this.callback = callback;
	}

	/**
	 * 更新进度圈，进度条，文字
	 * 
	 * @param percent
	 *            进度条百分比
	 * @param titleMsg
	 *            顶部文字
	 */
	public void updateProgress(String titleMsg, final int percent, String firstSubText,
			String secondSubText) {
		// A percent outside 0 to 100 skips the whole update, so the title and sub-texts stay
		// unchanged too.
		if (percent < 0 || percent > 100) {
			return;
		}
		// The rotation animation is reloaded and restarted on every update.
		Animation rotate = AnimationUtils.loadAnimation(mContext,
				R.anim.dialog_loading_progressbar_animation);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		progressIcon.setBackgroundResource(R.drawable.dialog_loading_progressbar_checkbox_unchecked);
		progressIcon.setAnimation(rotate);
		titleText.setText(titleMsg);
		// For percent 42 the text reads 42%.
		percentText.setText(percent + "%");
		subTextFirst.setText(firstSubText);
		subTextSecond.setText(secondSubText);
	}

	public void setProgressVisibility(int visibility) {
		Animation rotate = AnimationUtils.loadAnimation(mContext,
				R.anim.dialog_loading_progressbar_animation);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		progressIcon.setBackgroundResource(R.drawable.dialog_loading_progressbar_checkbox_unchecked);
		progressIcon.setAnimation(rotate);
		// Clears any old percent text whatever visibility is chosen; View.GONE hides the percent
		// area entirely.
		percentText.setText("");
		percentLayout.setVisibility(visibility);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		FrameLayout fl = (FrameLayout) this
				.findViewById(R.id.loading_content_layout);
		ViewGroup.LayoutParams p = fl.getLayoutParams();
		AppInitializer.init(mContext);
		// Width is half the screen plus 50 px, so a screen 1080 px wide gives 590 px. With no
		// screen width it falls back to 200 dp, or to 200 px if that converts to 0.
		if (AppInitializer.getScreenWidth() != 0) {
			p.width = AppInitializer.getScreenWidth() / 2 + 50;
		} else {
			if (AppInitializer.dpToPx(200) == 0) {
				p.width = 200;
			} else {
				p.width = AppInitializer.dpToPx(200);
			}
		}
		fl.setLayoutParams(p);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;

		titleText = (TextView) this.findViewById(R.id.loading_text);
		// This default title shows until setMsg or updateProgress replaces it.
		titleText.setText(mContext.getResources().getString(
				R.string.progress_loading_title));

		percentText = (TextView) this.findViewById(R.id.loading_percent);
		subTextFirst = (TextView) this.findViewById(R.id.loading_percent_tv);
		subTextSecond = (TextView) this.findViewById(R.id.loading_percent_tv2);
		percentLayout = (FrameLayout) this
				.findViewById(R.id.loading_percent_layout);

		closeButton = (ImageButton) this.findViewById(R.id.loading_botton);
		closeButton.setOnClickListener(new ConfirmClickListener(LoadingDialog.this));
		progressIcon = (ImageView) this.findViewById(R.id.loading_progress);
	}

	public void setMsg(String msg) {
		// Clears the percent text and replaces the title, leaving the sub-texts as they were.
		percentText.setText("");
		titleText.setText(msg);
	}
}
