package cn.velvinor.login;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Last step of the Weibo flow: reads the profile from users/show and ends the attempt, the only
 * place in that flow that sets success true.
 */
class WeiboUserInfoCallback implements com.sina.weibo.sdk.net.g {
	final WeiboLoginProvider provider;

	WeiboUserInfoCallback(WeiboLoginProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onComplete(String response) {
		try {
			JSONObject user = new JSONObject(response);
			provider.result.nickname = user.optString("screen_name");
			provider.result.figureUrl = user.optString("profile_image_url");
			provider.result.location = user.optString("location");
			provider.result.createDate = user.optString("created_at");
			provider.result.success = true;
			provider.result.description = "UserInfo 获取信息成功";
		} catch (JSONException e) {
			provider.result.success = false;
			provider.result.description = "UserInfo response无效";
		}
		finish();
	}

	@Override
	public void a(ByteArrayOutputStream bytes) {
	}

	@Override
	public void b(com.sina.weibo.sdk.b.c e) {
		fail("onWeiboException");
	}

	@Override
	public void onIOException(IOException e) {
		fail("onIOException");
	}

	private void fail(String description) {
		provider.result.success = false;
		provider.result.description = description;
		finish();
	}

	private void finish() {
		if (provider.listener != null)
			provider.listener.onLoginResult(provider.result);
	}
}
