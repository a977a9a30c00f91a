package cn.velvinor.service.sharemgr;

import com.tencent.weibo.api.TAPI;

import org.json.JSONObject;

/**
 * Same flow as AddTweetThread, plus an image file path. The server's errcode and msg go to notify
 * as received; an exception goes to notify as code -1.
 */
class AddPicTweetThread extends Thread {
	final TencentWeiboShare host;
	private final TAPI api;
	private final String content;
	private final String imagePath;

	AddPicTweetThread(final TencentWeiboShare share, final TAPI tapi, final String text, final String picPath) {
		host = share;
		api = tapi;
		content = text;
		imagePath = picPath;
	}

	@Override
	public void run() {
		try {
			final String ip = host.getLocalIp();
			// The argument order is content, ip, then image path, which matches the constructor's
			// text then picPath.
			final String response = api.addPic(host.oAuth, "json", content, ip, imagePath);
			System.out.println("response:" + response);
			final JSONObject jsonObj = new JSONObject(response);
			TencentWeiboShare.notify(jsonObj.getInt("errcode"), jsonObj.getString("msg"));
			api.shutdownConnection();
		} catch (final Exception e) {
			e.printStackTrace();
			api.shutdownConnection();
			TencentWeiboShare.notify(-1, String.valueOf(e.getMessage()));
		}
	}
}
