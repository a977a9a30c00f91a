package cn.velvinor.service.http;

public class OrderResult {
	public int flag;
	public String msg;
	public int price;
	public String priceStr;
	public String orderId;
	public String url;
}
