package cn.velvinor.service.http;

public class FeeInfo {
	public int feeType;
}
