/*
 * One payment method within a group, holding its products. notice starts as "" because
 * BillingConfig compares it with "" when filling sms notices.
 */
package cn.velvinor.recharge;

public class PaymentItem {
	public PaymentItem(final BillingConfig owner) {
		this.notice = "";
		this.owner = owner;
	}
	
	final BillingConfig owner;

	public String type;
	public String title;
	public String desc;
	ProductItem[] products;
	public int promoMode;
	public String notice;
	public int estimatedResultTime;
}
