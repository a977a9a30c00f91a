// Stand-in for the Sina Weibo SDK: WeiboAuthListener (m = onComplete with the token bundle,
// onCancel, a = onWeiboException).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface d {
	void m(Bundle values);

	void onCancel();

	void a(com.sina.weibo.sdk.b.c e);
}
