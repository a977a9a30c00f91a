// Stand-in for the Sina Weibo SDK: StatusesAPI upload; a = statuses/upload (text with a picture).
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.net.g;

import java.util.Map;

public class f extends WeiboOpenAPI {
	public f(a_2 token) {
		super(token);
	}

	public void a(String status, String picPath, g listener) {
		Map<String, String> p = params();
		p.put("status", status);
		request("statuses/upload.json", p, true, picPath, listener);
	}
}
