/*
 * One purchasable product of a payment method, with string prices plus an optional list price and
 * discount that BillingListAdapter displays. Its owner is the BillingConfig that parsed it.
 */
package cn.velvinor.recharge;

public class ProductItem {
	public String unit;
	public String promoTitle;
	public int promoToken;
	public String currency;
	public String listPrice;
	public String discount;
	public String desc;
	public String id;
	public String price;
	public String title;
	public String token;
	
	final BillingConfig owner;
	
	public ProductItem(final BillingConfig owner) {
		this.owner = owner;
	}
}
