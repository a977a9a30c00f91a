/*
 * Upload callback for a published note: on a final status it deletes the temporary file and posts
 * a success or failure text with what 0 to the host's handler.
 */
package cn.velvinor.webview;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;

import java.io.File;

class PublishResultListener implements DownloadCallback {
    final PublishThread owner;
    private final File tempFile;

    PublishResultListener(PublishThread owner, File tempFile) {
	this.owner = owner;
	this.tempFile = tempFile;
    }

    @Override
    public boolean intercept(DownloadEvent event) {
	return false;
    }

    @Override
    public void onUpdate(DownloadEvent event) {
    }

    @Override
    public void onResult(DownloadEvent event) {
	// Only the finished status and 67 act; any other status leaves the temporary file in place.
	if (event.getStatus() == DownloadManager.STATUS_FINISHED) {
	    tempFile.delete();
	    owner.host.handler.obtainMessage(0, "发表成功").sendToTarget();
	} else if (event.getStatus() == 67) {
	    tempFile.delete();
	    owner.host.handler.obtainMessage(0, "发表失败").sendToTarget();
	}
    }
}
