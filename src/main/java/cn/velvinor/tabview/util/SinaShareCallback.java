/*
 * First step after authorize in shareTextAndImage. It shows the message as a toast and passes
 * nonzero codes to the delegate. It then always calls share with platform 1 and a
 * SinaBindShareCallback that carries the title, content and image URL.
 */
package cn.velvinor.tabview.util;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.ui.ToastUtil;

class SinaShareCallback implements ShareCallback {

	final ShareHelper helper;
	private final Context context;
	private final ShareCallback delegate;
	private final int platform;
	private final String title;
	private final String content;
	private final String imageUrl;

	SinaShareCallback(ShareHelper helper, ShareCallback delegate,
			Context context, int platform, String title, String content,
			String imageUrl) {
		this.helper = helper;
		this.delegate = delegate;
		this.context = context;
		this.platform = platform;
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
		
	}

	@Override
	public void onShareResult(int errorCode, String errorMsg) {
		ToastUtil.makeText(errorMsg, Toast.LENGTH_SHORT).show();
		if (errorCode != 0 && delegate != null) {
			delegate.onShareResult(errorCode, errorMsg);
		}

		// Runs even after a failure code. SinaBindShareCallback later ignores any result other
		// than code 0 with a message.
		helper.shareManager.share(context, 1,
				new SinaBindShareCallback(this, delegate, context, platform, title,
						content, imageUrl));
	}

}
