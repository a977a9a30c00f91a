/*
 * Fetches the authorized user's info on a background thread using host.oAuth. For errcode 0, the
 * data object's JSON text is passed to notify as the message; otherwise errcode and msg are
 * passed. An exception is only printed, and the connection is shut down in every case.
 */
package cn.velvinor.service.sharemgr;

import com.tencent.weibo.api.UserAPI;

import org.json.JSONObject;

class UserInfoThread extends Thread {
	final TencentWeiboShare host;
	private final UserAPI userApi;

	UserInfoThread(final TencentWeiboShare share, final UserAPI api) {
		host = share;
		userApi = api;
	}

	@Override
	public void run() {
		try {
			final String response = userApi.info(host.oAuth, "json");
			System.out.println("response:" + response);
			final JSONObject jsonObj = new JSONObject(response);
			final int errcode = jsonObj.getInt("errcode");
			if (errcode == 0) {
				final JSONObject data = jsonObj.getJSONObject("data");
				TencentWeiboShare.notify(errcode, data.toString());
			} else {
				TencentWeiboShare.notify(errcode, jsonObj.getString("msg"));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			userApi.shutdownConnection();
		}
	}
}
