package cn.velvinor.webreader.reader;

/**
 * Turns the reader's style levels (0 to 100, as the layout menu shows them) into the CSS units of
 * the page file: spacing and margins in pixels, letter spacing up to 1 em, line height 1 to 3 em.
 */
public class StyleUnits {
	public static float letterSpacingEm(int level) {
		return level / 100f;
	}

	public static int paragraphPx(int level, float scale) {
		return (int) (level * scale);
	}

	public static float lineHeightEm(int level) {
		return 1f + level / 50f;
	}

	public static int topPaddingPx(int level, float scale) {
		return (int) (level * scale);
	}

	public static int bottomPaddingPx(int level, float scale) {
		return (int) (level * scale);
	}

	public static int horizontalPaddingPx(float level, float scale) {
		return (int) (level * scale);
	}
}
