// Stand-in for the QQ SDK: the app id, access token and openid of a QQ session.
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String accessToken;
	private String openId;
	private long expireTime = -1;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** expiresIn is in seconds from now, as QQ sends it. */
	public void setAccessToken(String token, String expiresIn) {
		this.accessToken = token;
		this.expireTime = -1;
		if (expiresIn != null && !"0".equals(expiresIn)) {
			try {
				this.expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
			} catch (NumberFormatException e) {
				this.expireTime = -1;
			}
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expireTime;
	}
}
