/*
 * Backs the platform grid by keeping its own copy of the PlatformItem list. Each item is drawn as
 * an icon, a check mark and a name, and rows are recycled through a PlatformViewHolder kept in the
 * view tag. The constructor and setItems copy the caller's list, so later changes to that list
 * reach the adapter only through setItems.
 */
package cn.velvinor.share2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PlatformAdapter extends BaseAdapter {
	private List items = new ArrayList();
	private Context mContext = null;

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
		// Returns the item's id, which ShareFragment sets to the platform index.
		PlatformItem item = (PlatformItem) items.get(position);
		return item.id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlatformViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The row is inflated only when there is no recycled view, and its holder is cached in the
		// tag so later calls skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(2130903208, null);
			holder = new PlatformViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(2131230845);
			holder.checkView = (ImageView) convertView
					.findViewById(2131231604);
			holder.nameView = (TextView) convertView
					.findViewById(2131231605);

			convertView.setTag(holder);
		} else {
			holder = (PlatformViewHolder) convertView.getTag();
		}

		PlatformItem item = (PlatformItem) getItem(position);
		holder.iconView.setBackgroundResource(item.resourceId);

		if (item.selected) {
			holder.checkView.setVisibility(View.VISIBLE);
			holder.nameView.setTextColor(mContext.getResources().getColor(
					2131296347));
		} else {
			// INVISIBLE keeps the check mark's space, so selected and unselected rows line up.
			holder.checkView.setVisibility(View.INVISIBLE);
			holder.nameView.setTextColor(mContext.getResources().getColor(
					2131296346));
		}
		if (!TextUtils.isEmpty(item.name)) {
			holder.nameView.setText(item.name);
		} else {
			holder.nameView.setText("");
		}

		return convertView;
	}

	public PlatformAdapter(Context context, List items) {
		// A null context returns before anything is stored, so the list stays empty.
		if (context == null) {
			return;
		}
		mContext = context;
		if (items == null || items.size() == 0) {
			return;
		}

		this.items.addAll(items);
	}

	public void setItems(List items) {
		// The list is cleared first, so null or empty input leaves the adapter empty.
		this.items.clear();
		if (items == null || items.size() == 0) {
			return;
		}

		this.items.addAll(items);
	}
}
