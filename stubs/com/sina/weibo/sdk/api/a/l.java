// Stand-in for the Sina Weibo SDK: SendMultiMessageToWeiboRequest (message bxg).
package com.sina.weibo.sdk.api.a;

import android.os.Bundle;

public class l extends BaseRequest {
	public com.sina.weibo.sdk.api.i bxg;

	void toBundle(Bundle bundle) {
		if (bxg != null && bxg.bwZ != null) {
			bundle.putString("_weibo_message_text", bxg.bwZ.text);
		}
	}
}
