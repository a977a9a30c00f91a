package cn.velvinor.service.sharemgr;

import android.content.Context;
import android.content.Intent;

/**
 * 人人网分享：授权与发布都在 ShareRRActivity 中完成，结果经 notifyResult 回报。
 */
public class RenrenShare extends ShareBase {

	private String appId;
	private String appSecret;

	public RenrenShare(String id, String secret) {
		appId = id;
		appSecret = secret;
	}

	public static void notifyResult(int code, String msg) {
		notify(code, msg);
	}

	private void startShareActivity(Intent intent) {
		intent.setClass(ShareManager.mContext, ShareRRActivity.class);
		intent.putExtra("id", appId);
		intent.putExtra("secret", appSecret);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ShareManager.mContext.startActivity(intent);
	}

	public void shareText(String title, String text) {
		Intent intent = new Intent();
		intent.putExtra("context", text);
		startShareActivity(intent);
	}

	public void shareImage(String uri, String title, String text) {
		Intent intent = new Intent();
		intent.putExtra("context", text);
		intent.putExtra("image", uri);
		startShareActivity(intent);
	}

	public void authorize() {
		Intent intent = new Intent();
		intent.putExtra("authorize", true);
		startShareActivity(intent);
	}

	// ShareRRActivity 保存令牌的位置
	public boolean isAuthorized() {
		return ShareManager.mContext.getSharedPreferences("sharerr", Context.MODE_PRIVATE)
				.getString("token", null) != null;
	}

	public void clearAuthorization() {
		ShareManager.mContext.getSharedPreferences("sharerr", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
