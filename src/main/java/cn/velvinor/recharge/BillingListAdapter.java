/*
 * Binds ChannelGroup rows to a list view. Each row shows the group's icon and a title built from
 * its first product. When that product has a discount, the row also shows a struck-through list
 * price and a discount badge. The constructor copies the given list, so later changes to the
 * caller's list are not seen. Rows are recycled through a ViewHolder stored as each row's tag.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BillingListAdapter extends BaseAdapter {
	List items = new ArrayList();
	Context context;
	private float density;

	/**
	 * The context must be an Activity because of the cast. density is cached for the dp-to-pixel
	 * padding in getView.
	 */
	BillingListAdapter(Context c, List list) {
		items.clear();
		items.addAll(list);
		context = c;
		density = ((Activity) context).getResources().getDisplayMetrics().density;
	}

	public int getCount() {
		return items != null? items.size() : 0;
	}

	public Object getItem(int position) {
		return items != null? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String title = "";
		String subTitle = "";
		String discount = "";
		String leftTitle = "";

		if (items == null) {
			return convertView;
		}
		ChannelGroup group = (ChannelGroup) items.get(position);
		if (group == null) {
			return convertView;
		}

		// Only the first product of the first PaymentItem is shown; BillingConfig keeps a group
		// only when it has at least one item with at least one product. Card groups prefix the
		// price with the group name, and other groups with the product title. For example, name
		// "卡", price "10", unit "元" and list price "12" give the title "卡10元" and the struck text
		// "12元".
		if (isCardGroup(group)) {
			leftTitle = group.name;
			subTitle = group.channels.get(0).products[0].price;
			String subTitle2 = group.channels.get(0).products[0].listPrice;
			String dis = group.channels.get(0).products[0].unit;
			discount = group.channels.get(0).products[0].discount;
			title = leftTitle + subTitle + dis;
			subTitle = subTitle2 + dis;
		} else {
			final String getTitle = group.channels.get(0).products[0].title;
			final String getPrice = group.channels.get(0).products[0].price;
			final String getListPrice = group.channels.get(0).products[0].listPrice;
			final String getUnit = group.channels.get(0).products[0].unit;
			discount = group.channels.get(0).products[0].discount;

			title = getTitle + getPrice + getUnit;
			subTitle = getListPrice + getUnit;
		}

		// A new row is inflated only when no recycled view is offered. Its holder is saved as the
		// tag so that recycled rows skip findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(2130903257, null);

			holder = new ViewHolder(this);
			holder.iconView = (ImageView) convertView.findViewById(2131231845);
			holder.titleView = (TextView) convertView.findViewById(2131231846);
			holder.subtitleView = (TextView) convertView.findViewById(2131231851);
			holder.discountView = (TextView) convertView.findViewById(2131231853);
			holder.priceView = (TextView) convertView.findViewById(2131231871);
			holder.leftFrame = (FrameLayout) convertView.findViewById(2131231847);
			holder.rightFrame = (FrameLayout) convertView.findViewById(2131231848);
			holder.leftArrow = (ImageView) convertView.findViewById(2131231849);
			holder.rightArrow = (ImageView) convertView.findViewById(2131231850);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// iconResource -1 means getIconResource found no match. In that case a downloaded bitmap
		// is used if present; otherwise the icon is hidden.
		if (group.iconResource == -1) {
			if (group.icon != null) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageBitmap(group.icon);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}
		} else {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(group.iconResource);
		}

		holder.titleView.setText(title);
		holder.priceView.setText(subTitle);
		// "折" is appended even to an empty discount, but the next block hides the badge in that
		// case.
		holder.discountView.setText(discount+"折");

		// An empty discount hides the badge frames and the list-price text. A present discount
		// shows only the left arrow and strikes through the list price.
		if (TextUtils.isEmpty(discount)) {
			holder.leftFrame.setVisibility(View.INVISIBLE);
			holder.rightFrame.setVisibility(View.INVISIBLE);
			holder.discountView.setVisibility(View.GONE);
		} else {
			holder.leftFrame.setVisibility(View.VISIBLE);
			holder.rightFrame.setVisibility(View.VISIBLE);
			holder.leftArrow.setVisibility(View.VISIBLE);
			holder.rightArrow.setVisibility(View.INVISIBLE);
			holder.discountView.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(discount)) {
			holder.priceView.setVisibility(View.GONE);
		} else {
			holder.priceView.setVisibility(View.VISIBLE);
			holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		// subtitleView's visibility is never set in this method, so these tweaks follow its state
		// in the inflated row. The padding converts 15 dp to pixels with rounding: density 2.0
		// gives 30.5, cast to 30.
		if (holder.iconView.getVisibility() == View.GONE && holder.subtitleView.getVisibility() == View.GONE) {
			holder.titleView.setGravity(Gravity.CENTER);
		}

		if (holder.iconView.getVisibility() == View.GONE && holder.subtitleView.getVisibility() == View.VISIBLE) {
			holder.titleView.setPadding((int) (15 * density + 0.5), 0, 0, 0);
		} 
		
		return convertView;
	}

	/**
	 * Tests type, while BillingConfig.isCardType tests typeKey; both fields hold the same
	 * list_type value.
	 */
	public boolean isCardGroup(final ChannelGroup group) {
		if ("recharge_cards".equals(group.type) || "digital_cards".equals(group.type)) {
			return true;
		}
		return false;
	}
}
