/*
 * Adapts the reader menu's item list to grid cells. Each item is a Map read under the keys
 * ItemText, ItemTextColor and ItemImage, and cell views are inflated once and then recycled
 * through MenuItemHolder tags. setCheckedItems must supply one flag per item before the grid is
 * drawn, because getView indexes that array by position to grey out unavailable entries.
 */
package cn.velvinor.webreader.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.List;
import java.util.Map;

public class MenuListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater mInflater;

	/**
	 * Raw list of Map entries; getView casts each value, so a wrong type under a key throws
	 * ClassCastException.
	 */
	private List items;

	private boolean checkedItems[];

	public MenuListAdapter(Context context, List items) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setCheckedItems(boolean[] checkedItems) {
		this.checkedItems = checkedItems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder = null;

		if (convertView == null) {
			holder = new MenuItemHolder(this);
			convertView = mInflater.inflate(2130903282,
					null);
			holder.label = (TextView) convertView
					.findViewById(R.id.read_menu_item_label);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.read_menu_item_image);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.read_menu_list_layout);

			holder.density = parent.getContext().getResources()
					.getDisplayMetrics().density;

			convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}

		// The normal background is reset on every call because a recycled view may still carry the
		// grey background of an unavailable item.
		convertView
				.setBackgroundResource(2130838391);

		ViewGroup.LayoutParams params = holder.container.getLayoutParams();

		// Position 8 is the theme entry, which MenuItemClickListener ignores in mode 1, so it is
		// disabled in that mode.
		if (position == 8 && WebReaderActivity.getReaderMode() == 1) {
			convertView.setEnabled(false);
		} else {
			convertView.setEnabled(true);
		}

		// Converts 80 dp to pixels, rounds, and subtracts 2 px. For example, density 2.0 gives
		// (int)(160 + 0.5 - 2) = 158.
		params.height = (int) (80 * holder.density + 0.5 - 2);
		holder.container.setLayoutParams(params);

		holder.label.setText((String) (((Map) this.items.get(position))
				.get("ItemText")));
		holder.label
				.setTextColor((ColorStateList) (((Map) this.items.get(position))
						.get("ItemTextColor")));

		// An OutOfMemoryError while setting the icon is swallowed, so the cell is still returned
		// with its label.
		try {
			holder.icon.setBackgroundResource((Integer) (((Map) this.items
					.get(position)).get("ItemImage")));
		} catch (OutOfMemoryError e) {
		}

		// items that are not available get a grey, inactive look
		if (!checkedItems[position]) {
			convertView.setBackgroundResource(2131296292);
			holder.label.setTextColor(0xff7f7f7f);
		}
		return convertView;
	}
}
