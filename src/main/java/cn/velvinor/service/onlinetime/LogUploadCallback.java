/*
 * Receives the result of the offline-log upload that OnlinetimeService.uploadOfflineLog submits. A
 * finished status deletes the local log folder so the same timestamps are not sent twice. A failed
 * status leaves the files in place, so a later pass of the check thread zips them and sends them
 * again.
 */
package cn.velvinor.service.onlinetime;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.event.DownloadEvent;

class LogUploadCallback implements DownloadCallback {
	final OnlinetimeService service;

	LogUploadCallback(OnlinetimeService service) {
		this.service = service;
	}

	@Override
	public void onResult(DownloadEvent download) {
		if (download != null) {
			if (download.getStatus() == DownloadManager.STATUS_FINISHED) {
				OnlinetimeService.log("离线log提交成功");
				service.deleteLocalLogs();
			} else if (download.getStatus() == DownloadManager.STATUS_FAILED) {
				OnlinetimeService.log("离线log提交失败");
				OnlinetimeService.log(download.toString());
			} else {
				download.getStatus();
			}
		}
	}

	@Override
	public boolean intercept(DownloadEvent download) {
		return false;
	}

	@Override
	public void onUpdate(DownloadEvent download) {
	}
}
