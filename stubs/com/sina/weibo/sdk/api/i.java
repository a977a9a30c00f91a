// Stand-in for the Sina Weibo SDK: WeiboMultiMessage (text object bwZ).
package com.sina.weibo.sdk.api;

public class i {
	public TextObject bwZ;
}
