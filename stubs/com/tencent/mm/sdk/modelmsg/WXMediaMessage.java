// Stand-in for the WeChat SDK: the message body (title, description, thumbnail, media object).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {
	public interface IMediaObject {
		boolean checkArgs();

		void serialize(Bundle bundle);

		void unserialize(Bundle bundle);
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject object) {
		this.mediaObject = object;
	}

	/** The SDK's own limits: thumbnail 32 KB, title 512 and description 1024 characters. */
	public boolean checkArgs() {
		if (thumbData != null && thumbData.length > 32768) {
			return false;
		}
		if (title != null && title.length() > 512) {
			return false;
		}
		if (description != null && description.length() > 1024) {
			return false;
		}
		return mediaObject != null && mediaObject.checkArgs();
	}

	public static Bundle toBundle(WXMediaMessage msg) {
		Bundle bundle = new Bundle();
		bundle.putString("_wxobject_title", msg.title);
		bundle.putString("_wxobject_description", msg.description);
		bundle.putByteArray("_wxobject_thumbdata", msg.thumbData);
		if (msg.mediaObject != null) {
			bundle.putString("_wxobject_identifier_", msg.mediaObject.getClass().getName());
			msg.mediaObject.serialize(bundle);
		}
		return bundle;
	}

	public static WXMediaMessage fromBundle(Bundle bundle) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = bundle.getString("_wxobject_title");
		msg.description = bundle.getString("_wxobject_description");
		msg.thumbData = bundle.getByteArray("_wxobject_thumbdata");
		String name = bundle.getString("_wxobject_identifier_");
		if (name != null) {
			try {
				msg.mediaObject = (IMediaObject) Class.forName(name).newInstance();
				msg.mediaObject.unserialize(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return msg;
	}
}
