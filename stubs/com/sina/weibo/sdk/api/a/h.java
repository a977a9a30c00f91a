// Stand-in for the Sina Weibo SDK: IWeiboHandler.Response, receives the Weibo app's answer.
package com.sina.weibo.sdk.api.a;

public interface h {
	void a(e response);
}
