// Stand-in for the Sina Weibo SDK: SendMessageToWeiboRequest (message bxf).
package com.sina.weibo.sdk.api.a;

import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

public class j extends BaseRequest {
	public com.sina.weibo.sdk.api.h bxf;

	void toBundle(Bundle bundle) {
		if (bxf != null && bxf.bwY instanceof TextObject) {
			bundle.putString("_weibo_message_text", ((TextObject) bxf.bwY).text);
		} else if (bxf != null && bxf.bwY instanceof ImageObject) {
			bundle.putString("_weibo_message_image", ((ImageObject) bxf.bwY).imagePath);
			bundle.putString("_weibo_message_text", bxf.bwY.description);
		}
	}
}
