// Stand-in for the Sina Weibo SDK: IWeiboShareAPI (In = app installed, Io = API supported,
// Ip = supported API level, a(request) = send, a(intent, handler) = handle the answer).
package com.sina.weibo.sdk.api.a;

import android.content.Intent;

public interface i {
	boolean In();

	boolean Io();

	int Ip();

	boolean a(BaseRequest request);

	boolean a(Intent intent, h handler);
}
