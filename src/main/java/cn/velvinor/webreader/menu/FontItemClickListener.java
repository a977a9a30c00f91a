package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.AdapterView;

/**
 * A font not yet downloaded asks the server for its download (answered to FontDownloadHandler as
 * message 999); any other font becomes the reader's font.
 */
class FontItemClickListener implements AdapterView.OnItemClickListener {
	final FontSettingsFragment owner;

	FontItemClickListener(FontSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FontItem item = (FontItem) owner.fontItems.get(position);
		if (item.path.startsWith("http")) {
			owner.fontLoader.request(item.path, 999);
			return;
		}
		FontSettingsFragment.saveFontUrl(item.path.length() > 0 ? "file://" + item.path : FontSettingsFragment.defaultFontUrl());
		owner.fontAdapter.notifyDataSetChanged();
		if (owner.readerActivity != null) {
			owner.readerActivity.readerView.reloadFonts();
		}
	}
}
