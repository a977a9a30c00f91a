/*
 * Last step of bindAndWriteComment. It does not look at errorCode; only a null message skips it.
 * It creates a fresh HttpRequester in the helper's shared bindClient field. It then parses the
 * message as a JSON profile and sends a bind request built on helper.URL.
 */
package cn.velvinor.tabview.util;

import android.content.Context;

import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.sharemgr.ShareCallback;

import org.json.JSONException;
import org.json.JSONObject;

class WebBindCallback implements ShareCallback {

	final WebCommentCallback parent;
	private final Context context;
	

	WebBindCallback(WebCommentCallback parent, Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public void onShareResult(int errorCode, String errorMsg) {
		if (errorMsg != null) {
			try {
				// Replaces the shared field, so any later user of helper.bindClient gets this
				// requester until it is reassigned.
				parent.helper.bindClient = new HttpRequester(context, null);
				JSONObject jsonObject = new JSONObject(errorMsg);

				String bindUrl = parent.helper.URL + "platform=sina&nick_name="
						+ FileUtils.encode(jsonObject.getString("name"))
						+ "&username=&logo="
						+ FileUtils.encode(jsonObject.getString("profile_image_url"))
						+ "&sign="
						+ FileUtils.encode(jsonObject.getString("description"))
						+ "&gender="
						+ FileUtils.encode(jsonObject.getString("gender"))
						+ "&birthday=";
				// A missing profile key throws before this line, so no request is sent.
				parent.helper.bindClient.request(bindUrl, ServiceRequests.buildBaseParams(""),
						999);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
