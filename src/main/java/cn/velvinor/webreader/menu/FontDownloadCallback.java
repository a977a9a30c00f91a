/*
 * Receives font download events from DownloadManager and moves the user-visible work onto the UI
 * thread through the feedback fragment's activity.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.event.DownloadEvent;

class FontDownloadCallback implements DownloadCallback {
    final SubmitClickListener clickListener;

    FontDownloadCallback(SubmitClickListener submitClickListener) {
        this.clickListener = submitClickListener;
    }

    @Override
    public void onResult(DownloadEvent task) {
        // Only a finished download triggers the completion toast and font reload.
        if (DownloadManager.STATUS_DOWNLOADED == task.getStatus()) {
            clickListener.feedback.activity.runOnUiThread(new DownloadCompleteRunnable(this, task));
        }
    }

    @Override
    public void onUpdate(DownloadEvent task) {
        // Every update event posts the started toast again.
        clickListener.feedback.activity.runOnUiThread(new DownloadStartedRunnable(this));
    }

    @Override
    public boolean intercept(DownloadEvent downloadTask) {
        return false;
    }
}
