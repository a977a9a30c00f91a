// Stand-in for the Sina Weibo SDK: StatusesAPI update; a = statuses/update (a text post).
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;

import java.util.Map;

public class g extends WeiboOpenAPI {
	public g(a_2 token) {
		super(token);
	}

	public void a(String status, com.sina.weibo.sdk.net.g listener) {
		Map<String, String> p = params();
		p.put("status", status);
		request("statuses/update.json", p, true, null, listener);
	}
}
