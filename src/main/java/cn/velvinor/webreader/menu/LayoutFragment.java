package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.menu.style.TextStyle;
import cn.velvinor.webreader.ui.WebReaderActivity;

/**
 * The web reader's layout menu: style reset, status bar, top and bottom margin resets, and on the
 * secondary panel line, paragraph and letter spacing and the top, bottom and side margins, each 0
 * to 100, stored with the reader's display settings. MenuClickListener handles every button.
 */
public class LayoutFragment extends BaseFragment {
	WebReaderActivity readerActivity;
	View primaryView, secondaryView, contentView;
	View fullscreenButton, topMarginReset, bottomMarginReset;
	SeekBar lineSpacingBar, paragraphSpacingBar, letterSpacingBar, topMarginBar, bottomMarginBar, sideMarginBar;
	TextView lineSpacingText, paragraphSpacingText, letterSpacingText, topMarginText, bottomMarginText, sideMarginText;

	private static void store(String key, int value) {
		ReadingJoyApp.iydSysConfig.putInt(key, Math.max(0, Math.min(100, value)));
	}

	public static void setFullscreenMode(boolean fullscreen) {
		ReadingJoyApp.iydSysConfig.putBoolean("WebReader_FullScreen", fullscreen);
	}

	/** Stores a preset style as the layout levels: spacing and margins in pixels, line height as (ratio - 1) * 50. */
	static void applyTextStyle(TextStyle style) {
		store("WebReader_LineSpacing", style.textSize > 0 ? (int) ((style.lineHeight / style.textSize - 1) * 50) : 25);
		store("WebReader_ParagraphSpacing", style.paragraphSpacing);
		store("WebReader_LetterSpacing", style.letterSpacing);
		store("WebReader_MarginTop", style.topPadding);
		store("WebReader_MarginBottom", style.bottomPadding);
		store("WebReader_MarginLeft", style.wordSpacing);
		store("WebReader_MarginRight", style.wordSpacing);
	}

	private void show(SeekBar bar, TextView label, String name, int value) {
		bar.setProgress(value);
		label.setText(name + "  " + value + "/100");
	}

	/** Shows the stored levels on the bars. */
	final void applyStyleSettings() {
		show(lineSpacingBar, lineSpacingText, "行间距", DisplaySettings.getLineSpacing(activity));
		show(paragraphSpacingBar, paragraphSpacingText, "段间距", DisplaySettings.getParagraphSpacing(activity));
		show(letterSpacingBar, letterSpacingText, "字间距", ReadingJoyApp.iydSysConfig.getInt("WebReader_LetterSpacing", 0));
		show(topMarginBar, topMarginText, "上边距", DisplaySettings.getMarginTop(activity));
		show(bottomMarginBar, bottomMarginText, "下边距", DisplaySettings.getMarginBottom(activity));
		show(sideMarginBar, sideMarginText, "左右边距", DisplaySettings.getMarginLeft(activity));
	}

	/** Lays the chapter out again with the stored style. */
	final void refreshPageLayout() {
		readerActivity.readerView.refresh();
	}

	final void setLineSpacing(int value) {
		store("WebReader_LineSpacing", value);
		readerActivity.readerView.setLineHeightSize(value);
	}

	final void setParagraphSpacing(int value) {
		store("WebReader_ParagraphSpacing", value);
		readerActivity.readerView.setPaddingSize(value);
	}

	final void setLetterSpacing(int value) {
		store("WebReader_LetterSpacing", value);
		readerActivity.readerView.setLetterSpacingSize(value);
	}

	final void setTopMargin(int value) {
		store("WebReader_MarginTop", value);
		readerActivity.readerView.setTopPaddingSize(value);
	}

	final void setBottomMargin(int value) {
		store("WebReader_MarginBottom", value);
		readerActivity.readerView.setBottomPaddingSize(value);
	}

	final void setSideMargin(int value) {
		store("WebReader_MarginLeft", value);
		store("WebReader_MarginRight", value);
		readerActivity.readerView.setHorizontalPadding(value);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!(activity instanceof WebReaderActivity)) {
			return null;
		}
		readerActivity = (WebReaderActivity) activity;
		View view = inflater.inflate(R.layout.web_layout_menu, container, false);
		contentView = view.findViewById(R.id.web_layout_content);
		primaryView = view.findViewById(R.id.web_layout_primary);
		secondaryView = view.findViewById(R.id.web_layout_secondary);
		fullscreenButton = view.findViewById(R.id.web_layout_fullscreen_button);
		topMarginReset = view.findViewById(R.id.web_layout_top_reset);
		bottomMarginReset = view.findViewById(R.id.web_layout_bottom_reset);
		lineSpacingBar = (SeekBar) view.findViewById(R.id.web_layout_line_bar);
		paragraphSpacingBar = (SeekBar) view.findViewById(R.id.web_layout_para_bar);
		letterSpacingBar = (SeekBar) view.findViewById(R.id.web_layout_letter_bar);
		topMarginBar = (SeekBar) view.findViewById(R.id.web_layout_top_bar);
		bottomMarginBar = (SeekBar) view.findViewById(R.id.web_layout_bottom_bar);
		sideMarginBar = (SeekBar) view.findViewById(R.id.web_layout_side_bar);
		lineSpacingText = (TextView) view.findViewById(R.id.web_layout_line_label);
		paragraphSpacingText = (TextView) view.findViewById(R.id.web_layout_para_label);
		letterSpacingText = (TextView) view.findViewById(R.id.web_layout_letter_label);
		topMarginText = (TextView) view.findViewById(R.id.web_layout_top_label);
		bottomMarginText = (TextView) view.findViewById(R.id.web_layout_bottom_label);
		sideMarginText = (TextView) view.findViewById(R.id.web_layout_side_label);
		fullscreenButton.setSelected(MenuSettings.isFullScreen());
		topMarginReset.setSelected(DisplaySettings.getMarginTop(activity) != 0);
		bottomMarginReset.setSelected(DisplaySettings.getMarginBottom(activity) != 0);
		applyStyleSettings();
		MenuClickListener listener = new MenuClickListener(this);
		int[] buttons = { R.id.web_layout_style_reset, R.id.web_layout_fullscreen_row, R.id.web_layout_fullscreen_button,
				R.id.web_layout_top_reset_row, R.id.web_layout_top_reset, R.id.web_layout_bottom_reset,
				R.id.note_list_fragment_empty_layout, R.id.web_layout_more, R.id.web_layout_more_row,
				R.id.web_layout_line_minus, R.id.web_layout_line_plus, R.id.web_layout_para_minus, R.id.web_layout_para_plus,
				R.id.web_layout_letter_minus, R.id.web_layout_letter_plus, R.id.web_layout_top_minus, R.id.web_layout_top_plus,
				R.id.web_layout_bottom_minus, R.id.web_layout_bottom_plus, R.id.web_layout_side_minus, R.id.web_layout_side_plus };
		for (int id : buttons) {
			view.findViewById(id).setOnClickListener(listener);
		}
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && getHostFragmentManager() != null) {
					getHostFragmentManager().popBackStack();
				}
				return true;
			}
		});
		return view;
	}
}
