// Stand-in for the Sina Weibo SDK: AccountAPI; a = account/end_session (sign out).
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.net.g;

public class e extends WeiboOpenAPI {
	public e(a_2 token) {
		super(token);
	}

	public void a(g listener) {
		request("account/end_session.json", params(), false, null, listener);
	}
}
