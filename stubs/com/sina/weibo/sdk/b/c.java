// Stand-in for the Sina Weibo SDK: WeiboException, an error from Weibo or its API.
package com.sina.weibo.sdk.b;

public class c extends RuntimeException {
	public c(String message) {
		super(message);
	}
}
