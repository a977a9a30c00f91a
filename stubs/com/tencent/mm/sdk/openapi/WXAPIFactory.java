// Stand-in for the WeChat SDK. sendReq checks the request as the SDK does and hands it to the
// WeChat app when one is installed; with no WeChat app the answer ERR_UNSUPPORT goes back to the
// app's own <package>.wxapi.WXEntryActivity, the way WeChat delivers its answers. handleIntent
// turns such an intent back into the request or answer for the app's handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context, appId);
	}

	static class WXApiImpl implements IWXAPI {
		private final Context context;
		private String appId;

		WXApiImpl(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		public boolean registerApp(String id) {
			this.appId = id;
			return isWXAppInstalled();
		}

		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		public boolean sendReq(BaseReq req) {
			if (req == null || !req.checkArgs()) {
				return false;
			}
			Bundle bundle = new Bundle();
			req.toBundle(bundle);
			bundle.putString("_mmessage_appPackage", context.getPackageName());
			bundle.putString("_wxapi_appid", appId);
			Intent intent = new Intent();
			if (isWXAppInstalled()) {
				intent.setClassName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity");
				intent.putExtras(bundle);
			} else {
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.transaction = req.transaction;
				resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
				resp.errStr = "WeChat is not installed";
				Bundle answer = new Bundle();
				resp.toBundle(answer);
				answer.putInt("_wxapi_command_type", req.getType());
				if (req instanceof SendAuth.Req) {
					answer.putString("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
				}
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.putExtras(answer);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle bundle = intent == null ? null : intent.getExtras();
			if (bundle == null || !bundle.containsKey("_wxapi_command_type")) {
				return false;
			}
			int type = bundle.getInt("_wxapi_command_type");
			switch (type) {
			case 1: {
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.fromBundle(bundle);
				handler.onResp(resp);
				return true;
			}
			case 2: {
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.fromBundle(bundle);
				handler.onResp(resp);
				return true;
			}
			case 4: {
				ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
				req.fromBundle(bundle);
				handler.onReq(req);
				return true;
			}
			default:
				return false;
			}
		}
	}
}
