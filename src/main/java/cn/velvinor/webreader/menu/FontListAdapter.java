package cn.velvinor.webreader.menu;

import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Rows of the font list: the font name, its download progress, and a mark on the font in use. */
class FontListAdapter extends BaseAdapter {
	final FontSettingsFragment owner;
	private final List items;

	FontListAdapter(FontSettingsFragment owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	List getItems() {
		return items;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		FontItem item = (FontItem) items.get(position);
		row.setPadding(24, 20, 24, 20);
		row.setTextColor(ReaderMenuFragment.COLOR_WHITE);
		boolean current = item.path != null && item.path.length() > 0 && FontSettingsFragment.loadFontUrl().endsWith(item.path)
				|| (item.path != null && item.path.length() == 0 && FontSettingsFragment.loadFontUrl().equals(FontSettingsFragment.defaultFontUrl()));
		String state = item.progress != null && !"100".equals(item.progress) ? "  " + item.progress + "%"
				: item.path != null && item.path.startsWith("http") ? "  (下载)" : "";
		row.setText((current ? "✓ " : "") + item.name + state);
		return row;
	}
}
