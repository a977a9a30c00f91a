package cn.velvinor.iyd;

import cn.velvinor.webreader.menu.style.TextStyle;

import com.velvinor.readeriyd.AppPaths;

/**
 * The four text size levels of the font menu, each a TextStyle: its size and its spacing.
 */
public class ReaderFontSettings {
	private final ReaderActivity activity;

	public ReaderFontSettings(ReaderActivity activity) {
		this.activity = activity;
	}

	private TextStyle styleOf(int level) {
		switch (level) {
		case 0:
			return TextStyle.getSmall(activity);
		case 2:
			return TextStyle.getLarge(activity);
		case 3:
			return TextStyle.getExtraLarge(activity);
		default:
			return TextStyle.getMedium(activity);
		}
	}

	public float getLevelTextSize(int level) {
		return styleOf(level).textSize;
	}

	/**
	 * Stores the style's size and hands its spacing and margins to the engine.
	 */
	public static void apply(TextStyle style) {
		ReaderConfig.setTextSize(style.textSize);
		if (style.textSize > 0) {
			AppPaths.lineSpacing = style.lineHeight / style.textSize;
		}
		AppPaths.topMargin = style.topPadding;
		AppPaths.bottomMargin = style.bottomPadding;
		AppPaths.leftMargin = style.wordSpacing;
		AppPaths.rightMargin = style.wordSpacing;
	}

	public void applySmall() {
		apply(styleOf(0));
	}

	public void applyMedium() {
		apply(styleOf(1));
	}

	public void applyLarge() {
		apply(styleOf(2));
	}

	public void applyExtraLarge() {
		apply(styleOf(3));
	}
}
