package cn.velvinor.iyd.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvinor.readeriyd.BookView;

import java.util.List;

/**
 * The font list: each row shows the font's name and whether it is in use, to download, or
 * downloading.
 */
public class FontAdapter extends BaseAdapter {
	final TextSettingsFragment menu;
	private final List items;

	FontAdapter(TextSettingsFragment menu, List items) {
		this.menu = menu;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: menu.getActivity().getLayoutInflater().inflate(R.layout.setting_font_item, parent, false);
		FontItem item = (FontItem) items.get(position);
		((TextView) view.findViewById(R.id.settings_font_item_name)).setText(item.name);
		String state;
		if (item.isRemote()) {
			state = item.progress >= 0 ? item.progress + "%" : menu.getString(R.string.font_download);
		} else {
			String current = BookView.typefacePath == null ? "" : BookView.typefacePath;
			state = current.equals(item.fontPath) ? menu.getString(R.string.font_in_use) : "";
		}
		((TextView) view.findViewById(R.id.settings_font_item_state)).setText(state);
		return view;
	}
}
