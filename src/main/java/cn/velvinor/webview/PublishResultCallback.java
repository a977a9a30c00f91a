/*
 * Download callback that reports a publish request back to the web screen. An HTTP error, a
 * failure or status 67 queues ShowFailToastTask through runOnUi. Success dismisses the loading
 * dialog and sends what 199998, which UiHandler answers by running reloadData and scroll on the
 * current page.
 */
package cn.velvinor.webview;

import android.os.Message;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.ui.ToastUtil;

class PublishResultCallback implements DownloadCallback {

	final CustomClientToWeb web;

	PublishResultCallback(CustomClientToWeb web) {
		this.web = web;
	}

	@Override
	public void onResult(DownloadEvent event) {
		int responseCode = event.getStatus();
		if (responseCode == DownloadManager.STATUS_HTTP_ERROR || responseCode == DownloadManager.STATUS_FAILED || responseCode == 67) {
			web.runOnUi(new ShowFailToastTask(this));
		} else if (responseCode == DownloadManager.STATUS_FINISHED) {
			web.loadingDialog.dismiss();
			// 替换页面内容
			Message msg = Message.obtain();
			msg.what = 199998;
			web.handler.sendMessage(msg);
		}
	}

	@Override
	public boolean intercept(DownloadEvent downloadEvent) {
		return false;
	}

	@Override
	public void onUpdate(DownloadEvent event) {
		// A null update event is treated as failure: the dialog is closed and the failure toast is
		// shown directly.
		if (event == null) {
			web.loadingDialog.dismiss();
			ToastUtil
					.makeText(R.string.publish_fail, Toast.LENGTH_SHORT).show();
		}
	}

}
