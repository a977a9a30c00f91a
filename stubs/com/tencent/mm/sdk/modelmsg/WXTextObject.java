// Stand-in for the WeChat SDK: a text message.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public boolean checkArgs() {
		return text != null && text.length() > 0 && text.length() <= 10240;
	}

	public void serialize(Bundle bundle) {
		bundle.putString("_wxtextobject_text", text);
	}

	public void unserialize(Bundle bundle) {
		text = bundle.getString("_wxtextobject_text");
	}
}
