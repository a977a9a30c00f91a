// Stand-in for the Baidu OAuth SDK: BaiduOAuthResponse (the access token of a sign-in).
package com.baidu.a;

public class b {
	private final String accessToken;

	public b(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
