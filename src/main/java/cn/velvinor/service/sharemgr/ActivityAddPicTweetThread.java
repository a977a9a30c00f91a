package cn.velvinor.service.sharemgr;

import com.tencent.weibo.api.TAPI;

import org.json.JSONObject;

/**
 * Image variant that reads content and imagePath from the activity when run starts. The result
 * goes to sendResult, and an exception is reported there as code -1.
 */
class ActivityAddPicTweetThread extends Thread {
	final ShareTXWBActivity activity;
	private final TAPI api;

	ActivityAddPicTweetThread(final ShareTXWBActivity a, final TAPI tapi) {
		activity = a;
		api = tapi;
	}

	@Override
	public void run() {
		try {
			final String ip = activity.getLocalIp();
			final String response = api.addPic(activity.oAuth, "json", activity.content, ip, activity.imagePath);
			System.out.println("response:" + response);
			final JSONObject jsonObj = new JSONObject(response);
			final int errcode = jsonObj.getInt("errcode");
			final String message = jsonObj.getString("msg");
			activity.sendResult(errcode, message);
			api.shutdownConnection();
		} catch (final Exception e) {
			e.printStackTrace();
			api.shutdownConnection();
			activity.sendResult(-1, String.valueOf(e.getMessage()));
		}
	}
}
