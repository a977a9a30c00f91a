/*
 * Manages a Weibo session using the context held in ShareManager. The constructor loads a stored
 * session and builds the SDK API and auth objects. shareText, sharePhoto, fetchUserInfo and
 * fetchAccountInfo need a session and hand replies to listener objects that report through the
 * inherited callback. share opens ShareSinaWBActivity when SSO is available and otherwise starts
 * authorization with SinaAuthTokenListener. Sessions are stored through WeiboTokenStore, and the
 * isNeedToken preference tells hasValidSession to reload.
 */
package cn.velvinor.service.sharemgr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SinaShareManager extends ShareBase {
	
	/**
	 * Default scope, passed both to the auth info and to ShareSinaWBActivity.
	 */
	private String scope = "follow_app_official_microblog";
	
	private String appKey;
	private String redirectUrl;
	com.sina.weibo.sdk.api.a.i weiboApi;
	com.sina.weibo.sdk.a.b authInfo;
	com.sina.weibo.sdk.a.a_2 session;
	
	/**
	 * ShareManager.mContext must be set before construction, since loadSession and both SDK
	 * objects read it here.
	 */
	public SinaShareManager(String key, String url) {
		this.appKey = key;
		this.redirectUrl = url;
		session = loadSession();
		weiboApi = com.sina.weibo.sdk.api.a.r.ar(ShareManager.mContext, appKey);
		authInfo = new com.sina.weibo.sdk.a.b(ShareManager.mContext, appKey, redirectUrl, scope);
	}
	
	/**
	 * Only non-null sessions that report themselves valid are stored; others are ignored.
	 */
	void saveSession(com.sina.weibo.sdk.a.a_2 mSession) {
		if (mSession != null && mSession.isSessionValid()) {
			WeiboTokenStore.save(ShareManager.mContext, mSession);
		}
	}
	
	/**
	 * Passes to and a ShareStatusListener to the c.g object built on the session.
	 */
	private void fetchProfile(com.sina.weibo.sdk.a.a_2 mSession, String to) {
		ShareStatusListener listener = new ShareStatusListener(this);
		new com.sina.weibo.sdk.c.g(mSession).a(to, listener);
	}
	
	private void uploadPhoto(com.sina.weibo.sdk.a.a_2 mSession, String text, String path) {
		// A null path reports failure at once instead of calling the SDK.
		if (path == null) {
			if (callback != null) {
				callback.onShareResult(
    					1,
    					ShareStrings.getStr(1));
			}
			return;
		}
		ShareResultListener listener = new ShareResultListener(this);
		new com.sina.weibo.sdk.c.f(mSession).a(text, path, listener);
	}

	private void setNeedToken(boolean isNeedToken) {
		SharedPreferences sp = ShareManager.mContext.getSharedPreferences("sinaWB", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isNeedToken", isNeedToken).commit();
	}
	
	final void clear() {
		WeiboTokenStore.clear(ShareManager.mContext);
	}
	
	private boolean isSsoAvailable() {
		return weiboApi.In() && weiboApi.Io();
	}
	
	/**
	 * No text or image extras are added, so ShareSinaWBActivity always takes its SSO branch when
	 * started from here.
	 */
	private void startShareActivity() {
		Intent intent = new Intent();
		intent.setClass(ShareManager.mContext, ShareSinaWBActivity.class);
		intent.putExtra("appkey", appKey);
		intent.putExtra("redirectUrl", redirectUrl);
		intent.putExtra("scope", scope);
		ShareManager.mContext.startActivity(intent);
	}
	
	private void startAuthorize() {
		authInfo.a(new SinaAuthTokenListener(this));
	}
	
	/**
	 * Clears the isNeedToken flag on every load. Returns null when the stored uid or token is
	 * empty, which is how a never-saved session is caught, since WeiboTokenStore.load fills
	 * missing keys with empty strings.
	 */
	private com.sina.weibo.sdk.a.a_2 loadSession() {
		com.sina.weibo.sdk.a.a_2 mSession = WeiboTokenStore.load(ShareManager.mContext);
		setNeedToken(false);
		if (mSession == null ||mSession.Iq().equals("") || mSession.getToken().equals("")) {
			return null;
		}
		return mSession;
	}
	
	private boolean isNeedToken() {
		SharedPreferences sp = ShareManager.mContext.getSharedPreferences("sinaWB", Context.MODE_PRIVATE);
		return sp.getBoolean("isNeedToken", false);
	}
	
	public void shareText(String text, String to) {
		// An invalid session also wipes the stored one before failure is reported.
		if (session == null || !session.isSessionValid()) {
			clear();
			if (callback != null) {
				callback.onShareResult(
    					1,
    					ShareStrings.getStr(1));
			}
		} else {
			fetchProfile(session, to);
		}
	}
	
	public void fetchUserInfo() {
		if (!hasValidSession()) {
			if (callback != null) {
				callback.onShareResult(
    					1,
    					ShareStrings.getStr(1));
			}
		} else {
			UserInfoListener listener = new UserInfoListener(this);
			// The stored uid is parsed as a Long, which throws NumberFormatException if it is not
			// numeric.
			new com.sina.weibo.sdk.c.d(session).a(Long.valueOf(session.Iq()), listener);
		}
	}
	
	public void share() {
		if (isSsoAvailable()) {
			startShareActivity();
		} else {
			startAuthorize();
		}
	}
	
	public void sharePhoto(String path, String extra, String text) {
		if (session == null || !session.isSessionValid()) {
			clear();
			if (callback != null) {
				callback.onShareResult(
    					1,
    					ShareStrings.getStr(1));
			}
		} else {
			uploadPhoto(session, text, path);
		}
	}
	
	/**
	 * Reloads from storage only when the flag is set, then reports whether any session is held.
	 * Unlike shareText, it does not check isSessionValid.
	 */
	public boolean hasValidSession() {
		if (isNeedToken()) {
			session = loadSession();
		}
		if (session == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Does nothing, not even a failure callback, when there is no session. The local callback
	 * shadows the inherited field.
	 */
	public void fetchAccountInfo() {
		if (hasValidSession()) {
			SinaRequestCallback callback = new SinaRequestCallback(this);
			new com.sina.weibo.sdk.c.e(session).a(callback);
		}
	}
}
