/*
 * Image counterpart of SinaBindCallback, ending shareTextAndImage's authorization chain. On code 0
 * with a non-null message it tells the delegate code 14 and then calls shareWithImage. After that
 * it builds the bind URL from the JSON profile. Unlike SinaBindCallback, it uses its own copy of
 * the base URL rather than helper.URL. A missing profile key throws JSONException, which is caught
 * and printed, so no bind request is sent.
 */
package cn.velvinor.tabview.util;

import android.content.Context;

import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareStrings;

import org.json.JSONException;
import org.json.JSONObject;

class SinaBindShareCallback implements ShareCallback {

	final SinaShareCallback parent;
	private final Context context;
	private final ShareCallback delegate;
	private final int platform;
	private final String title;
	private final String content;
	private final String imageUrl;

	SinaBindShareCallback(SinaShareCallback parent, ShareCallback delegate,
			Context context, int platform, String title, String content,
			String imageUrl) {
		this.parent = parent;
		this.delegate = delegate;
		this.context = context;
		this.platform = platform;
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onShareResult(int errorCode, String errorMsg) {
		if (0 == errorCode) {
			if (errorMsg != null) {
				try {
					if (delegate != null) {
						delegate.onShareResult(
								14,
								ShareStrings.getStr(14));
					}

					// Runs before the JSON parse, so the image share happens even when the profile
					// turns out malformed.
					parent.helper.shareManager.shareWithImage(context, platform,
							title, content, imageUrl, delegate);

					JSONObject jsonObject = new JSONObject(errorMsg);
					// Shadows the usual base URL locally, so changes to ShareHelper.URL do not
					// reach this path.
					String URL = "http://s.books.example/mobile/reader/bs/bindPlatform?";
					URL = URL + "platform=sina&nick_name="
							+ FileUtils.encode(jsonObject.getString("name"))
							+ "&username=&logo="
							+ FileUtils.encode(jsonObject.getString("profile_image_url"))
							+ "&sign="
							+ FileUtils.encode(jsonObject.getString("description"))
							+ "&gender="
							+ FileUtils.encode(jsonObject.getString("gender")) + "&birthday=";
					// bindClient was assigned by shareTextAndImage just before authorize.
					parent.helper.bindClient.request(URL, ServiceRequests.buildBaseParams(""), 999);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
