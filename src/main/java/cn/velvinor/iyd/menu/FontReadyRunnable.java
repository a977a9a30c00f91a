package cn.velvinor.iyd.menu;

import cn.velvinor.app.AppStoragePaths;

/**
 * A downloaded font's row points at its file from now on.
 */
class FontReadyRunnable implements Runnable {
	final FontDownloadListener listener;
	private final String fontName;

	FontReadyRunnable(FontDownloadListener listener, String fontName) {
		this.listener = listener;
		this.fontName = fontName;
	}

	static FontItem find(String fontName) {
		FontAdapter adapter = MenuAdapterHolder.getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				FontItem item = (FontItem) adapter.getItem(i);
				if (item.name.equals(fontName)) {
					return item;
				}
			}
		}
		return null;
	}

	public void run() {
		FontItem item = find(fontName);
		if (item != null) {
			item.progress = -1;
			if ("\u65b9\u6b63\u5170\u4ead\u9ed1".equals(fontName)) {
				item.fontPath = AppStoragePaths.fontDownloadDir + "fzlth.TTF";
			} else {
				item.fontPath = AppStoragePaths.fontDownloadDir + "fzst_GBK.ttf";
			}
			MenuAdapterHolder.notifyDataSetChanged();
		}
	}
}
