package cn.velvinor.webreader.menu;

/** A font of the font list: its name, its file (or download URL) and download progress. */
class FontItem {
	final FontSettingsFragment owner;
	String name;
	String path;
	String progress;

	FontItem(FontSettingsFragment owner) {
		this.owner = owner;
	}
}
