// Stand-in for the WeChat SDK: a link message.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public boolean checkArgs() {
		return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= 10240;
	}

	public void serialize(Bundle bundle) {
		bundle.putString("_wxwebpageobject_webpageUrl", webpageUrl);
	}

	public void unserialize(Bundle bundle) {
		webpageUrl = bundle.getString("_wxwebpageobject_webpageUrl");
	}
}
