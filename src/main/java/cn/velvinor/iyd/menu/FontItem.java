package cn.velvinor.iyd.menu;

/**
 * One row of the font list: a font on the device (fontPath is a file, "" for the system font)
 * or one still to download (fontPath is its address). progress is the download percent, -1 when
 * none runs.
 */
class FontItem {
	final TextSettingsFragment menu;
	String name;
	String fontPath;
	int progress = -1;

	FontItem(TextSettingsFragment menu) {
		this.menu = menu;
	}

	boolean isRemote() {
		return fontPath != null && fontPath.startsWith("http");
	}
}
