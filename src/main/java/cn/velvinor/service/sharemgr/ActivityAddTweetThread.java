/*
 * Posts the activity's content as a text tweet on a background thread, reading oAuth and content
 * from the activity only when run starts, so both must be set before start. The server's errcode
 * and msg go to sendResult, and any exception goes there as code -1. The connection is shut down
 * on both paths.
 */
package cn.velvinor.service.sharemgr;

import com.tencent.weibo.api.TAPI;

import org.json.JSONObject;

class ActivityAddTweetThread extends Thread {
	final ShareTXWBActivity activity;
	private final TAPI api;

	ActivityAddTweetThread(final ShareTXWBActivity a, final TAPI tapi) {
		activity = a;
		api = tapi;
	}

	@Override
	public void run() {
		try {
			final String ip = activity.getLocalIp();
			final String response = api.add(activity.oAuth, "json", activity.content, ip);
			System.out.println("response:" + response);
			final JSONObject jsonObj = new JSONObject(response);
			final int errcode = jsonObj.getInt("errcode");
			final String message = jsonObj.getString("msg");
			activity.sendResult(errcode, message);
			api.shutdownConnection();
		} catch (final Exception e) {
			e.printStackTrace();
			api.shutdownConnection();
			// String.valueOf turns a null exception message into the text "null" rather than
			// passing null on.
			activity.sendResult(-1, String.valueOf(e.getMessage()));
		}
	}
}
