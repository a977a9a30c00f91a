package cn.velvinor.iyd.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderFontSettings;
import cn.velvinor.webreader.menu.style.TextStyle;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

/**
 * The layout menu: bold, underline and justify toggles and a style chooser, and on the advanced
 * panel line, paragraph and character spacing and the top, bottom and side margins, each 0 to 100.
 * SpacingClickListener handles every button.
 */
public class ReaderLayoutFragment extends BaseFragment {
	ReaderActivity readerActivity;
	BookView bookView;
	View basicPanel, advancedPanel, contentContainer;
	View boldToggle, underlineToggle, justifyToggle;
	SeekBar lineSpacingBar, paraSpacingBar, charSpacingBar, topMarginBar, bottomMarginBar, sideMarginBar;
	TextView lineSpacingLabel, paraSpacingLabel, charSpacingLabel, topMarginLabel, bottomMarginLabel, sideMarginLabel;
	private float density;

	public static void setBold(boolean bold) {
		AppPaths.bold = bold;
	}

	public static void setUnderline(boolean underline) {
		AppPaths.underline = underline;
	}

	public static void setJustify(boolean justify) {
		AppPaths.justify = justify;
	}

	private void redraw() {
		if (bookView != null) {
			bookView.refresh(true);
			bookView.postInvalidate();
		}
	}

	final void refreshBoldState() {
		boldToggle.setSelected(AppPaths.bold);
		redraw();
	}

	final void refreshUnderlineState() {
		underlineToggle.setSelected(AppPaths.underline);
		redraw();
	}

	final void refreshJustifyState() {
		justifyToggle.setSelected(AppPaths.justify);
		redraw();
	}

	/** Line spacing runs from 1 (0) to 3 (100) times the line height. */
	final void setLineSpacing(int value) {
		AppPaths.lineSpacing = 1f + value / 50f;
		redraw();
	}

	final void setParaSpacing(int value) {
		AppPaths.paragraphSpacing = (int) (value * density / 4);
		redraw();
	}

	/** Character spacing runs from 0 to 1 em. */
	final void setCharSpacing(int value) {
		AppPaths.letterSpacing = value / 100f;
		redraw();
	}

	final void setTopMargin(int value) {
		AppPaths.topMargin = (int) (value * density);
		redraw();
	}

	final void setBottomMargin(int value) {
		AppPaths.bottomMargin = (int) (value * density);
		redraw();
	}

	final void setSideMargin(int value) {
		AppPaths.leftMargin = (int) (value * density);
		AppPaths.rightMargin = AppPaths.leftMargin;
		redraw();
	}

	final void applyTextStyle(TextStyle style) {
		ReaderFontSettings.apply(style);
		showValues();
		redraw();
	}

	private void showValue(SeekBar bar, TextView label, String name, int value) {
		value = Math.max(0, Math.min(100, value));
		bar.setProgress(value);
		label.setText(name + "  " + value + "/100");
	}

	private void showValues() {
		showValue(lineSpacingBar, lineSpacingLabel, "\u884c\u95F4\u8DDD", (int) ((AppPaths.lineSpacing - 1f) * 50));
		showValue(paraSpacingBar, paraSpacingLabel, "\u6BB5\u95F4\u8DDD", (int) (AppPaths.paragraphSpacing * 4 / density));
		showValue(charSpacingBar, charSpacingLabel, "\u5B57\u95F4\u8DDD", (int) (AppPaths.letterSpacing * 100));
		showValue(topMarginBar, topMarginLabel, "\u4E0A\u8FB9\u8DDD", (int) (AppPaths.topMargin / density));
		showValue(bottomMarginBar, bottomMarginLabel, "\u4E0B\u8FB9\u8DDD", (int) (AppPaths.bottomMargin / density));
		showValue(sideMarginBar, sideMarginLabel, "\u5DE6\u53F3\u8FB9\u8DDD", (int) (AppPaths.leftMargin / density));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getActivity() == null) {
			return null;
		}
		readerActivity = (ReaderActivity) getActivity();
		bookView = readerActivity.getBookView();
		density = getResources().getDisplayMetrics().density;
		View view = inflater.inflate(R.layout.reader_layout_menu, container, false);
		contentContainer = view.findViewById(R.id.reader_layout_content);
		basicPanel = view.findViewById(R.id.reader_layout_basic);
		advancedPanel = view.findViewById(R.id.reader_layout_advance);
		boldToggle = view.findViewById(R.id.reader_layout_bold_toggle);
		underlineToggle = view.findViewById(R.id.reader_layout_underline_toggle);
		justifyToggle = view.findViewById(R.id.reader_layout_justify_toggle);
		lineSpacingBar = (SeekBar) view.findViewById(R.id.reader_layout_line_bar);
		paraSpacingBar = (SeekBar) view.findViewById(R.id.reader_layout_para_bar);
		charSpacingBar = (SeekBar) view.findViewById(R.id.reader_layout_char_bar);
		topMarginBar = (SeekBar) view.findViewById(R.id.reader_layout_top_bar);
		bottomMarginBar = (SeekBar) view.findViewById(R.id.reader_layout_bottom_bar);
		sideMarginBar = (SeekBar) view.findViewById(R.id.reader_layout_side_bar);
		lineSpacingLabel = (TextView) view.findViewById(R.id.reader_layout_line_label);
		paraSpacingLabel = (TextView) view.findViewById(R.id.reader_layout_para_label);
		charSpacingLabel = (TextView) view.findViewById(R.id.reader_layout_char_label);
		topMarginLabel = (TextView) view.findViewById(R.id.reader_layout_top_label);
		bottomMarginLabel = (TextView) view.findViewById(R.id.reader_layout_bottom_label);
		sideMarginLabel = (TextView) view.findViewById(R.id.reader_layout_side_label);
		boldToggle.setSelected(AppPaths.bold);
		underlineToggle.setSelected(AppPaths.underline);
		justifyToggle.setSelected(AppPaths.justify);
		showValues();
		SpacingClickListener listener = new SpacingClickListener(this);
		int[] buttons = { R.id.reader_layout_bold_toggle, R.id.reader_layout_underline_toggle,
				R.id.reader_layout_justify_toggle, R.id.reader_layout_open_advance, R.id.reader_layout_close_advance,
				R.id.reader_layout_line_minus, R.id.reader_layout_line_plus, R.id.reader_layout_para_minus,
				R.id.reader_layout_para_plus, R.id.reader_layout_char_minus, R.id.reader_layout_char_plus,
				R.id.reader_layout_top_minus, R.id.reader_layout_top_plus, R.id.reader_layout_bottom_minus,
				R.id.reader_layout_bottom_plus, R.id.reader_layout_side_minus, R.id.reader_layout_side_plus,
				R.id.reader_layout_style_choose_layout };
		for (int id : buttons) {
			view.findViewById(id).setOnClickListener(listener);
		}
		contentContainer.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
				return true;
			}
		});
		return view;
	}
}
