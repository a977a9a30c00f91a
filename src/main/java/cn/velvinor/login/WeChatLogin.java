package cn.velvinor.login;

import android.app.Activity;
import android.content.Intent;

import cn.velvinor.service.http.ServiceRequests;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * WeChat sign-in: asks WeChat for an auth code. WXEntryActivity broadcasts WeChat's reply, which
 * LoginActivity passes to onBroadcast; the code goes to the server in buildParams.
 */
public class WeChatLogin implements LoginProvider {
	private final String appId = "YOUR_WX_APP_ID";
	private final IWXAPI api;
	LoginResult result = new LoginResult();
	LoginListener listener;

	public WeChatLogin(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, appId, true);
	}

	public void setListener(LoginListener listener) {
		this.listener = listener;
	}

	public void startLogin() {
		result.appId = appId;
		result.action = "wechat.action";
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_login";
		api.sendReq(req);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The code travels in extra1; a reply without one ends the attempt as failed.
	 */
	public void onBroadcast(Intent data) {
		result.success = data.getBooleanExtra("isGetCodeSuccess", false);
		result.extra1 = data.getStringExtra("code");
		result.description = result.success ? "code" : "getCode failed";
		if (listener != null)
			listener.onLoginResult(result);
	}

	public List buildParams(LoginResult result) {
		List nvps = ServiceRequests.buildBaseParams("");
		nvps.add(new BasicNameValuePair("type", result.action));
		nvps.add(new BasicNameValuePair("app_key", result.appId));
		nvps.add(new BasicNameValuePair("code", result.extra1));
		return nvps;
	}
}
