// Stand-in for the Tencent Weibo SDK: posts (t/add) and picture posts (t/add_pic).
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.Map;

public class TAPI extends BasicAPI {
	public TAPI(String oauthVersion) {
		super(oauthVersion);
	}

	public String add(OAuthV2 oauth, String format, String content, String clientip) throws Exception {
		Map<String, String> p = params(oauth, format);
		p.put("content", content);
		p.put("clientip", clientip);
		return request("t/add", p, true, null);
	}

	public String addPic(OAuthV2 oauth, String format, String content, String clientip, String picpath)
			throws Exception {
		Map<String, String> p = params(oauth, format);
		p.put("content", content);
		p.put("clientip", clientip);
		return request("t/add_pic", p, true, picpath);
	}
}
