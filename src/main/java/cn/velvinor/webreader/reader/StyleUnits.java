package cn.velvinor.webreader.reader;

/** Turns the reader's style setting levels into the CSS units of the page file. */
public class StyleUnits {
	public static float letterSpacingEm(int level) {
		return level * 0.05f;
	}

	public static float paddingEm(int level) {
		return level * 0.5f;
	}

	public static float lineHeightEm(int level) {
		return 1.2f + level * 0.2f;
	}

	public static int topPaddingPx(int level, float scale) {
		return (int) (level * 8 * scale);
	}

	public static int bottomPaddingPx(int level, float scale) {
		return (int) (level * 8 * scale);
	}

	public static int horizontalPaddingPx(float level, float scale) {
		return (int) (level * 8 * scale);
	}
}
