package cn.velvinor.service.dulmgr.callback;

import cn.velvinor.service.dulmgr.event.DownloadEvent;

/**
 * Listener of one DownloadManager task. onUpdate is called on the main thread when the task is
 * queued and when each attempt starts (its listeners take it as the start notice; the bytes done so
 * far are kept in the event), onResult once when it ends (DownloadEvent.getStatus() tells how).
 * intercept is asked on the worker thread after a failed attempt: true sends the task again, up
 * to DownloadManager.MAX_RETRY times; false ends it with the failure.
 */
public interface DownloadCallback {
	void onResult(DownloadEvent event);

	void onUpdate(DownloadEvent event);

	boolean intercept(DownloadEvent event);
}
