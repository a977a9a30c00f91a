package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.webreader.ui.WebReaderActivity;

/**
 * The web reader's background menu ("ReaderBg"): the preset backgrounds of ReaderTheme and the
 * custom colours (BgSettingMenu). A long press or a touch outside the panel closes it.
 */
public class MenuFragment extends BaseFragment {
	private View panel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(activity);
		root.setOnTouchListener(new MenuTouchListener2(this));
		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.VERTICAL);
		bar.setBackgroundColor(0xee222222);
		bar.setOnTouchListener(new ConsumeTouchListener(this));
		LinearLayout presets = new LinearLayout(activity);
		for (int i = 0; i < ReaderTheme.presetBackgrounds.length; i++) {
			ImageView swatch = new ImageView(activity);
			swatch.setImageResource(ReaderTheme.presetBackgrounds[i]);
			swatch.setScaleType(ImageView.ScaleType.CENTER_CROP);
			swatch.setPadding(6, 12, 6, 12);
			swatch.setOnClickListener(new MenuClickListener2(this, i));
			swatch.setOnLongClickListener(new MenuLongClickListener(this, i));
			presets.addView(swatch, new LinearLayout.LayoutParams(0, 120, 1));
		}
		bar.addView(presets);
		Button custom = new Button(activity);
		custom.setText("自定义背景");
		custom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.showIydFragment(BgSettingMenu.class, "ReaderCustomBg", true, null);
			}
		});
		bar.addView(custom);
		root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		panel = bar;
		return root;
	}

	/** The chosen background goes to the reader. */
	final void applyReaderChange() {
		if (activity instanceof WebReaderActivity)
			((WebReaderActivity) activity).refreshBackground();
	}

	final void onMenuDismissed() {
		if (activity instanceof WebReaderActivity && ((WebReaderActivity) activity).readerView != null)
			((WebReaderActivity) activity).readerView.refresh();
	}

	final void closeMenuPanel() {
		if (panel != null)
			panel.setVisibility(View.GONE);
	}
}
