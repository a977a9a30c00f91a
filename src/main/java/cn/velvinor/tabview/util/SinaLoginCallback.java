/*
 * First step after authorize in shareText. It shows the message as a toast and forwards any
 * nonzero code to the delegate. It then calls share with platform 1 and a SinaBindCallback
 * carrying the original text arguments.
 */
package cn.velvinor.tabview.util;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.ui.ToastUtil;

class SinaLoginCallback implements ShareCallback  {

	final ShareHelper helper;
	private final Context context;
	private final int platform;
	private final String title;
	private final String content;
	private final ShareCallback delegate;


	SinaLoginCallback(ShareHelper helper, ShareCallback delegate, 
			Context context, int platform, String title, String content) {
		this.helper = helper;
		this.delegate = delegate;
		this.context = context;
		this.platform = platform;
		this.title = title;
		this.content = content;
	}

	@Override
	public void onShareResult(int errorCode, String errorMsg) {
		ToastUtil.makeText(errorMsg, Toast.LENGTH_SHORT).show();
		if (errorCode != 0 && delegate != null) {
			delegate.onShareResult(errorCode, errorMsg);
		}

		// Runs whatever errorCode was; only SinaBindCallback checks for success.
		helper.shareManager.share(context, 1,
				new SinaBindCallback(this, delegate, context, platform, title, content));
	}

}
