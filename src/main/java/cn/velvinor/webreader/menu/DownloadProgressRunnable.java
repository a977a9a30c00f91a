package cn.velvinor.webreader.menu;

import java.util.List;

/** Shows a font's download progress on its row of the font list. */
class DownloadProgressRunnable implements Runnable {
	final FontDownloadListener listener;
	private final int progress;
	private final String fontName;

	DownloadProgressRunnable(FontDownloadListener listener, int progress, String fontName) {
		this.listener = listener;
		this.progress = progress;
		this.fontName = fontName;
	}

	@Override
	public void run() {
		if (FontMenuRegistry.get() == null || FontMenuRegistry.get().getItems() == null)
			return;
		List items = FontMenuRegistry.get().getItems();
		for (int i = 0; i < items.size(); i++) {
			FontItem item = (FontItem) items.get(i);
			if (item.name.equals(fontName)) {
				item.progress = String.valueOf(progress);
				break;
			}
		}
		FontMenuRegistry.notifyDataSetChanged();
	}
}
