package cn.velvinor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookActionStatus;

import java.io.File;
import java.util.List;

/**
 * Cells of a book's action grid: each BookActionStatus shows its icon (actionType) and text. The
 * export action is greyed out while the book has no local file.
 */
public class ActionGridAdapter extends BaseAdapter {
	private final List items;
	private final Context mContext;
	private final boolean hasLocalFile;

	public ActionGridAdapter(List items, Context context, String bookUrl) {
		this.items = items;
		this.mContext = context;
		this.hasLocalFile = bookUrl != null && new File(bookUrl).exists();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
	public boolean isEnabled(int position) {
		return hasLocalFile || ((BookActionStatus) items.get(position)).actionType != R.drawable.popup_menu_net_jump;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.action_grid_item, null);
		BookActionStatus item = (BookActionStatus) items.get(position);
		((ImageView) view.findViewById(R.id.action_icon)).setImageResource(item.actionType);
		((TextView) view.findViewById(R.id.action_text)).setText(item.actionText);
		view.setAlpha(isEnabled(position) ? 1f : 0.4f);
		return view;
	}
}
