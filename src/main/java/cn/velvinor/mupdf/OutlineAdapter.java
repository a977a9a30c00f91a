package cn.velvinor.mupdf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Rows of the PDF outline: the title indented by its level, and the page number. */
public class OutlineAdapter extends BaseAdapter {
	private final OutlineItem items[];
	private final LayoutInflater inflater;

	public OutlineAdapter(LayoutInflater inflater, OutlineItem items[]) {
		this.inflater = inflater;
		this.items = items;
	}

	public int getCount() {
		return items == null ? 0 : items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(inflater.getContext());
		OutlineItem item = items[position];
		row.setPadding(24 + item.level * 24, 20, 24, 20);
		row.setText(item.title + "    " + (item.page + 1));
		return row;
	}
}
