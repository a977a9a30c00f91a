// Stand-in for the Sina Weibo SDK: a request to the Weibo app.
package com.sina.weibo.sdk.api.a;

import android.os.Bundle;

public abstract class BaseRequest {
	public String transaction;

	abstract void toBundle(Bundle bundle);
}
