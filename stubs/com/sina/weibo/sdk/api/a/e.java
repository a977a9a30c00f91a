// Stand-in for the Sina Weibo SDK: BaseResponse (errCode 0 ok, 1 cancel, 2 fail; bxd = errMsg).
package com.sina.weibo.sdk.api.a;

public class e {
	public int errCode;
	public String bxd;
	public String transaction;
}
