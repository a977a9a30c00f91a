/*
 * Reports a user info request to the manager's callback. On success, the raw response text is
 * passed as the message with code 0, leaving parsing to the caller. Failures print their trace and
 * report code 1. The byte-stream hook does nothing.
 */
package cn.velvinor.service.sharemgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class UserInfoListener implements com.sina.weibo.sdk.net.g {
	final SinaShareManager manager;
	UserInfoListener(SinaShareManager manager) {
		this.manager = manager;
	}

	@Override
	public void a(ByteArrayOutputStream cache) {
	}

	@Override
	public void b(com.sina.weibo.sdk.b.c error) {
		error.printStackTrace();
		if (manager.callback != null) {
			manager.callback.onShareResult(
        			1,
        			ShareStrings.getStr(1));
		}
	}

	@Override
	public void onComplete(String response) {
		if (manager.callback != null) {
			manager.callback.onShareResult(
        			0,
        			response);
		}
	}

	@Override
	public void onIOException(IOException e) {
		e.printStackTrace();
		if (manager.callback != null) {
			manager.callback.onShareResult(
        			1,
        			ShareStrings.getStr(1));
		}
	}
}
