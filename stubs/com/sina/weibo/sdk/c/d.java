// Stand-in for the Sina Weibo SDK: UsersAPI; a = users/show for a uid.
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.net.g;

import java.util.Map;

public class d extends WeiboOpenAPI {
	public d(a_2 token) {
		super(token);
	}

	public void a(long uid, g listener) {
		Map<String, String> p = params();
		p.put("uid", String.valueOf(uid));
		request("users/show.json", p, false, null, listener);
	}
}
