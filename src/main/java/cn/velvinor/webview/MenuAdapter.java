/*
 * List adapter that renders the owning menu's items as text rows, reading count and items from
 * menu.items on each call. getView inflates a fresh row every time rather than reusing
 * convertView, and its text uses R.color.iyd_blue_1 while pressed and R.color.iyd_gray4 in every
 * other state.
 */
package cn.velvinor.webview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class MenuAdapter extends BaseAdapter {
    final ListPopupMenu menu;

    MenuAdapter(ListPopupMenu listPopupMenu) {
		this.menu = listPopupMenu;
	}

    @Override
	public int getCount() {
		return menu.items.size();
	}

    @Override
	public Object getItem(int index) {
		return menu.items.get(index);
	}

    @Override
	public long getItemId(int id) {
		// The id is the position itself.
		return id;
	}

    @Override
	public View getView(int index, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(menu.mContext).inflate(
				R.layout.popwindow_item, null);
		TextView textView = (TextView) convertView
				.findViewById(R.id.pulldown_item_textview);
		textView.setTextColor(menu.createTextColors(
				menu.mContext,
				menu.mContext.getResources().getColor(R.color.iyd_gray4),
				menu.mContext.getResources().getColor(R.color.iyd_blue_1),
				menu.mContext.getResources().getColor(R.color.iyd_gray4),
				menu.mContext.getResources().getColor(R.color.iyd_gray4),
				menu.mContext.getResources().getColor(R.color.iyd_gray4)));
		
		// The cast requires every element of items to be a String.
		textView.setText((String) getItem(index));
		return convertView;
	}
}
