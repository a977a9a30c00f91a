/*
 * Last step of shareText's authorization chain. It acts only on code 0 with a non-null message. It
 * reports code 14 to the delegate, performs the text share, and then parses the message as a JSON
 * profile to build the bind URL. The share is issued before parsing, so a missing JSON key still
 * leaves the share done but sends no bind request.
 */
package cn.velvinor.tabview.util;

import android.content.Context;

import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareStrings;

import org.json.JSONException;
import org.json.JSONObject;

class SinaBindCallback implements ShareCallback {

	/**
	 * Gives access to the ShareHelper through parent.helper.
	 */
	final SinaLoginCallback parent;
	private final Context context;
	private final ShareCallback delegate;
	private final int platform;
	private final String title;
	private final String content;
	

	SinaBindCallback(SinaLoginCallback parent, ShareCallback delegate, 
			Context context, int platform, String title, String content) {
		this.parent = parent;
		this.delegate = delegate;
		this.context = context;
		this.platform = platform;
		this.title = title;
		this.content = content;
	}

	@Override
	public void onShareResult(int errorCode, String errorMsg) {
		if (errorCode == 0) {
			if (errorMsg != null) {
				try {
					if (delegate != null) {
						delegate.onShareResult(
								14,
								ShareStrings.getStr(14));
					}
					
					// title holds shareText's targetUrl here.
					parent.helper.shareManager.shareText(context, platform,
							title, content,
							delegate);
					
					JSONObject jsonObject = new JSONObject(errorMsg);
					// username and birthday are sent empty; the other four values come from the
					// profile keys, each passed through FileUtils.encode.
					String bindUrl = parent.helper.URL + "platform=sina&nick_name="
							+ FileUtils.encode(jsonObject.getString("name"))
							+ "&username=&logo="
							+ FileUtils.encode(jsonObject.getString("profile_image_url"))
							+ "&sign="
							+ FileUtils.encode(jsonObject.getString("description"))
							+ "&gender="
							+ FileUtils.encode(jsonObject.getString("gender")) + "&birthday=";

					// Relies on ShareHelper having set bindClient before it called authorize.
					parent.helper.bindClient.request(bindUrl, ServiceRequests.buildBaseParams(""), 999);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
