/*
 * Caches the row views that BillingListAdapter looks up once per inflated row. It is stored as the
 * row's tag so recycled rows skip those lookups.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView iconView;
	TextView titleView;
	TextView subtitleView;
	TextView discountView;
	TextView priceView;
	FrameLayout leftFrame;
	FrameLayout rightFrame;
	ImageView leftArrow;
	ImageView rightArrow;
	final BillingListAdapter owner;
	
	ViewHolder(final BillingListAdapter owner) {
		this.owner = owner;
	}
}
