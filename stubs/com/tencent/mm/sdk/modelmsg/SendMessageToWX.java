// Stand-in for the WeChat SDK: sending a message to a chat (session) or to Moments (timeline).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		public int getType() {
			return 2;
		}

		public boolean checkArgs() {
			return message != null && message.checkArgs();
		}

		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putAll(WXMediaMessage.toBundle(message));
			bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
		}
	}

	public static class Resp extends BaseResp {
		public int getType() {
			return 2;
		}
	}
}
