// Stand-in for the WeChat SDK: an image message, given by a local path or a URL.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;
	public String imageUrl;

	public void setImagePath(String path) {
		this.imagePath = path;
	}

	public boolean checkArgs() {
		return (imagePath != null && imagePath.length() > 0) || (imageUrl != null && imageUrl.length() > 0);
	}

	public void serialize(Bundle bundle) {
		bundle.putString("_wximageobject_imagePath", imagePath);
		bundle.putString("_wximageobject_imageUrl", imageUrl);
	}

	public void unserialize(Bundle bundle) {
		imagePath = bundle.getString("_wximageobject_imagePath");
		imageUrl = bundle.getString("_wximageobject_imageUrl");
	}
}
