/*
 * Relays the outcome of a photo upload submitted through DownloadManager back to the
 * ShareRRActivity that started it. Only a finished event forwards its result text to
 * handleShareResponse; events with any other status, progress updates and interception are
 * ignored.
 */
package cn.velvinor.service.sharemgr;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.event.DownloadEvent;

class PhotoUploadCallback implements DownloadCallback {

	final ShareRRActivity activity;

	PhotoUploadCallback(ShareRRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(DownloadEvent event) {
		if (event.getStatus() == DownloadManager.STATUS_FINISHED) {
			String resp = event.getResult();
			activity.handleShareResponse(resp);
		}
	}

	@Override
	public void onUpdate(DownloadEvent event) {
	}

	@Override
	public boolean intercept(DownloadEvent event) {
		return false;
	}
}
