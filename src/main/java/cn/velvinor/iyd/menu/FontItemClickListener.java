package cn.velvinor.iyd.menu;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.readeriyd.BookView;

/**
 * A font still to download asks the font service for its package (DownloadHandler, message 999);
 * a font on the device is taken at once and kept for the next start.
 */
class FontItemClickListener implements AdapterView.OnItemClickListener {
	final TextSettingsFragment menu;

	FontItemClickListener(TextSettingsFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FontItem item = (FontItem) menu.fontItems.get(position);
		if (item.isRemote()) {
			menu.downloadService.request(item.fontPath, 999);
			return;
		}
		BookView.typefacePath = item.fontPath.length() > 0 ? item.fontPath : null;
		ReadingJoyApp.iydSysConfig.putString("Reader_FontPath", item.fontPath);
		menu.fontAdapter.notifyDataSetChanged();
		menu.refresh();
	}
}
