/*
 * Hands a text or image post to the installed Weibo client, or runs single sign-on when there is
 * nothing to post. onCreate reads the app key, redirect URL, scope, text and image from extras and
 * builds the API and auth objects. With neither text nor image it calls ssoAuthorize; otherwise it
 * picks one of two request builders. onActivityResult forwards SSO results to the stored handler,
 * and onNewIntent passes incoming intents to weiboApi together with this activity.
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

public class ShareSinaWBActivity extends Activity implements com.sina.weibo.sdk.api.a.h {
	
	/**
	 * Stays null until ssoAuthorize runs, which is why onActivityResult checks it before
	 * forwarding.
	 */
	private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
	com.sina.weibo.sdk.api.a.i weiboApi;
	com.sina.weibo.sdk.a.b authInfo;
	
	private String scope;
	private String redirectUrl;
	private String appKey;
	private String text, imagePath;
	
	/**
	 * Writes the isNeedToken flag in the sinaWB preferences. SinaShareManager.hasValidSession
	 * reads the same flag to decide whether to reload the stored session.
	 */
	final void setNeedToken(boolean isNeedToken) {
		SharedPreferences sp = ShareManager.mContext.getSharedPreferences("sinaWB", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isNeedToken", isNeedToken).commit();
	}
	
	/**
	 * Builds the single-object message. The image object is assigned after the text one, so when
	 * both are present only the image is sent, with msg as its description.
	 */
	private void sendLegacyMessage(String msg, String imagePath) {
		com.sina.weibo.sdk.api.h requestMessage = new com.sina.weibo.sdk.api.h();
		if (msg != null && !msg.equals("")) {
			TextObject textObject = new TextObject();
			textObject.text = msg;
			requestMessage.bwY = textObject;
		}
		if (imagePath != null && !imagePath.equals("")) {
			ImageObject imageObject = new ImageObject();
			imageObject.imagePath = imagePath;
			imageObject.description = msg;
			requestMessage.bwY = imageObject;
		}
		com.sina.weibo.sdk.api.a.j request = new com.sina.weibo.sdk.api.a.j();
        // The current time in milliseconds serves as the transaction id, giving each send its own
        // id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.bxf = requestMessage;
        weiboApi.a(request);
	}
	
	private void sendMultiMessage(String msg, String imagePath) {
		com.sina.weibo.sdk.api.i requestMessage = new com.sina.weibo.sdk.api.i();
		if (msg != null && !msg.equals("")) {
			TextObject textObject = new TextObject();
			textObject.text = msg;
			requestMessage.bwZ = textObject;
		}
		if (imagePath != null && !imagePath.equals("")) {
			ImageObject imageObject = new ImageObject();
			imageObject.imagePath = imagePath;
			imageObject.description = msg;
		}
		com.sina.weibo.sdk.api.a.l request = new com.sina.weibo.sdk.api.a.l();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.bxg = requestMessage;
        weiboApi.a(request);
	}
	
	/**
	 * Starts SSO with SinaAuthActivityListener. The handler is kept in a field because the
	 * client's answer arrives later through onActivityResult.
	 */
	private void ssoAuthorize() {
		System.out.println("ssoAuthorize");
		ssoHandler = new com.sina.weibo.sdk.a.a.a_2(this, authInfo);
		SinaAuthActivityListener authListener = new SinaAuthActivityListener(this);
		ssoHandler.b(authListener);
	}

	@Override
	public void a(com.sina.weibo.sdk.api.a.e resp) {
		switch (resp.errCode) {
		case 0:
			System.out.println("ERR_OK");
			break;
		case 1:
			System.out.println("ERR_CANCEL");
			break;
		case 2:
			System.out.println("ERR_FAIL");
			break;
		default:
			break;
		}
		System.out.println(resp.bxd);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult");
	    // SSO 授权回调
	    // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
	    if (ssoHandler != null) {
	        ssoHandler.a(requestCode, resultCode, data);
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		
		appKey = extras.getString("appkey");
		redirectUrl = extras.getString("redirectUrl");
		scope = extras.getString("scope");
		text = extras.getString("text");
		imagePath = extras.getString("image");
		
		weiboApi = com.sina.weibo.sdk.api.a.r.ar(this, appKey);
		authInfo = new com.sina.weibo.sdk.a.b(this, appKey, redirectUrl, scope);
		
		// Only when both extras are null does the activity authorize instead of sending.
		if (text == null && imagePath == null) {
			ssoAuthorize();
		} else {
			// pick the request type by the API level of the installed client
			if (weiboApi.Ip() >= 10351) {
	        	sendMultiMessage(text, imagePath);
	        } else {
	        	sendLegacyMessage(text, imagePath);
	        }
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The returned flag is only logged.
		boolean result = weiboApi.a(intent, this);
		System.out.println("onNewIntent:" + result);
	}
}
