// Stand-in for the Sina Weibo SDK: WeiboMessage (one object, bwY).
package com.sina.weibo.sdk.api;

public class h {
	public BaseMediaObject bwY;
}
