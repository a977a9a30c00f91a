package cn.velvinor.iyd.menu;

/**
 * Shows a font download's percent in its row.
 */
class FontProgressRunnable implements Runnable {
	final FontDownloadListener listener;
	private final int progress;
	private final String fontName;

	FontProgressRunnable(FontDownloadListener listener, int progress, String fontName) {
		this.listener = listener;
		this.progress = progress;
		this.fontName = fontName;
	}

	public void run() {
		FontItem item = FontReadyRunnable.find(fontName);
		if (item != null) {
			item.progress = progress;
			MenuAdapterHolder.notifyDataSetChanged();
		}
	}
}
