/*
 * Holds one payment group built by BillingConfig: its display name, list type, payment items,
 * summed promo value, and an icon given either as a resource id or a downloaded bitmap.
 */
package cn.velvinor.recharge;

import android.graphics.Bitmap;

import java.util.List;

public class ChannelGroup {
	public ChannelGroup(final BillingConfig owner) {
		this.channels = null;
		this.owner = owner;
		checked = false;
		this.totalPromo = 0;
		// -1 marks "no icon resource"; BillingListAdapter then falls back to icon.
		this.iconResource = -1;
		this.icon = null;
	}
	
	final BillingConfig owner;
	public String name;
	public String type; // 充值渠道
	List<PaymentItem> channels; //null, PaymentItem
	public int totalPromo;
	public String typeKey;
	public int iconResource;
	public Bitmap icon;
	public boolean checked;
}
