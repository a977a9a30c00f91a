// Stand-in for the XG push SDK: the device token and account of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	String token;
	String account;

	public String getToken() {
		return token;
	}

	public String getAccount() {
		return account;
	}

	public String toString() {
		return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
	}
}
