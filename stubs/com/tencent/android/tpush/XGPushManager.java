// Stand-in for the XG push SDK. registerPush derives this device's token from the app and the
// account (kept in the "XGPush" preferences), tells the callback, and sends the register feedback to
// the app's XGPushBaseReceiver. onActivityStarted reads a tapped notification from the activity's
// intent (extras "xg_msgid", "xg_title", "xg_content", "xg_custom_content").
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.security.MessageDigest;

public class XGPushManager {
	private static final SparseArray<XGCustomPushNotificationBuilder> builders = new SparseArray<XGCustomPushNotificationBuilder>();

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		String token = null;
		try {
			SharedPreferences sp = context.getSharedPreferences("XGPush", Context.MODE_PRIVATE);
			token = sp.getString("token." + account, null);
			if (token == null) {
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				byte[] digest = md.digest((context.getPackageName() + "/" + account).getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte b : digest) {
					sb.append(String.format("%02x", b));
				}
				token = sb.toString();
				sp.edit().putString("token." + account, token).commit();
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onFail(null, -1, e.toString());
			}
			return;
		}
		if (callback != null) {
			callback.onSuccess(token, 0);
		}
		Intent feedback = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		feedback.setPackage(context.getPackageName());
		feedback.putExtra("feedbackType", XGPushBaseReceiver.FEEDBACK_REGISTER);
		feedback.putExtra("errCode", 0);
		feedback.putExtra("token", token);
		feedback.putExtra("account", account);
		context.sendBroadcast(feedback);
	}

	public static void setPushNotificationBuilder(Context context, int id, XGCustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static XGCustomPushNotificationBuilder getPushNotificationBuilder(int id) {
		return builders.get(id);
	}

	static XGPushClickedResult readClick(Intent intent) {
		if (intent == null || !intent.hasExtra("xg_msgid")) {
			return null;
		}
		XGPushClickedResult click = new XGPushClickedResult();
		click.msgId = intent.getLongExtra("xg_msgid", 0);
		click.title = intent.getStringExtra("xg_title");
		click.content = intent.getStringExtra("xg_content");
		click.customContent = intent.getStringExtra("xg_custom_content");
		return click;
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return readClick(activity.getIntent());
	}

	public static void onActivityStoped(Activity activity) {
	}
}
