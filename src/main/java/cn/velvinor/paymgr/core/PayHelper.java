package cn.velvinor.paymgr.core;

/**
 * What the billing client can take. The stand-in takes every named channel type, and answers each
 * payment unpaid (see PayManager).
 */
public class PayHelper {
	public static boolean isPayTypeSupported(String type) {
		return type != null && type.length() > 0;
	}
}
