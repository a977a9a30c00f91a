// Stand-in for the WeChat SDK: an app message carrying a file path or file bytes and extra info.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
	public String filePath;
	public byte[] fileData;

	public boolean checkArgs() {
		return extInfo != null || filePath != null || fileData != null;
	}

	public void serialize(Bundle bundle) {
		bundle.putString("_wxappextendobject_extInfo", extInfo);
		bundle.putString("_wxappextendobject_filePath", filePath);
		bundle.putByteArray("_wxappextendobject_fileData", fileData);
	}

	public void unserialize(Bundle bundle) {
		extInfo = bundle.getString("_wxappextendobject_extInfo");
		filePath = bundle.getString("_wxappextendobject_filePath");
		fileData = bundle.getByteArray("_wxappextendobject_fileData");
	}
}
