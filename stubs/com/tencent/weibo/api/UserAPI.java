// Stand-in for the Tencent Weibo SDK: the signed-in user's profile (user/info).
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class UserAPI extends BasicAPI {
	public UserAPI(String oauthVersion) {
		super(oauthVersion);
	}

	public String info(OAuthV2 oauth, String format) throws Exception {
		return request("user/info", params(oauth, format), false, null);
	}
}
