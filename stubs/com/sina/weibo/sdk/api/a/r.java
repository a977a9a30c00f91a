// Stand-in for the Sina Weibo SDK: WeiboShareSDK. ar = createWeiboAPI. Requests go to the Weibo app
// (when installed); its answer comes back as an intent that a(intent, handler) reads.
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

public class r {
	public static i ar(final Context context, final String appKey) {
		return new i() {
			private PackageInfo info() {
				try {
					return context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
				} catch (Exception e) {
					return null;
				}
			}

			public boolean In() {
				return info() != null;
			}

			public boolean Io() {
				return Ip() >= 10350;
			}

			public int Ip() {
				PackageInfo p = info();
				return p == null ? -1 : p.versionCode;
			}

			public boolean a(BaseRequest request) {
				if (!In() || request == null) {
					return false;
				}
				Bundle bundle = new Bundle();
				request.toBundle(bundle);
				Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
				intent.setPackage("com.sina.weibo");
				intent.putExtras(bundle);
				intent.putExtra("_weibo_appKey", appKey);
				intent.putExtra("_weibo_transaction", request.transaction);
				intent.putExtra("_weibo_appPackage", context.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (Exception e) {
					return false;
				}
			}

			public boolean a(Intent intent, h handler) {
				if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
					return false;
				}
				e resp = new e();
				resp.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
				resp.bxd = intent.getStringExtra("_weibo_resp_errstr");
				resp.transaction = intent.getStringExtra("_weibo_transaction");
				handler.a(resp);
				return true;
			}
		};
	}
}
