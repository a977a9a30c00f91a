/*
 * Turns the outcome of a Weibo SDK photo upload, started by SinaShareManager.uploadPhoto, into a
 * result on the manager's callback. Both success hooks report code 0 with string index 0. Both
 * failure hooks print the error and report code 1. With no callback set, the outcome is dropped.
 */
package cn.velvinor.service.sharemgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class ShareResultListener implements com.sina.weibo.sdk.net.g {
	final SinaShareManager manager;
	ShareResultListener(SinaShareManager manager) {
		this.manager = manager;
	}

	@Override
	public void a(ByteArrayOutputStream cache) {
		if (manager.callback != null) {
			manager.callback.onShareResult(
        			0,
        			ShareStrings.getStr(0));
		}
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
        			ShareStrings.getStr(0));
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
