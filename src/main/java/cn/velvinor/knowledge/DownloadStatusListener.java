/*
 * Receives download status changes and forwards them to ArticleOpener's uiHandler as numbered
 * messages, so the dialog and toasts are handled on the handler's thread. For each DownloadInfo in
 * the map it records the id in owner.downloadId, so with several entries the last one wins.
 * Success sends a final progress update and starts OpenAfterDownloadThread; failure or pause
 * reports an error and drops the download; a running download sends its sizes and speed.
 */
package cn.velvinor.knowledge;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadListener2;

class DownloadStatusListener implements DownloadListener2 {
    final ArticleOpener owner;

    DownloadStatusListener(ArticleOpener articleOpener) {
        owner = articleOpener;
    }

    @Override
    public void downloadChanged(Map downloads) {
        Set<Map.Entry> set = downloads.entrySet();
        Iterator<Map.Entry> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = it.next();
            DownloadInfo info = (DownloadInfo) entry.getValue();

            Log.e("status", info.status + "..........");

            // ProgressDismissListener and the removal calls below both use this shared id.
            owner.downloadId = info.id;

            // 8 opens the file, 16 and 4 report an error, 2 updates the progress, 32 waits for a retry
            if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
                owner.mDownloadManager.stopTracking(owner.downloadId);

                Message msg = new Message();
                msg.what = 2;
                long total = info.totalSize;
                long complete = info.completedSize;
                long bps = info.speed;
                Bundle b = new Bundle();
                b.putLong("total", total);
                b.putLong("complete", complete);
                b.putLong("bitPerSec", bps);
                msg.obj = b;
                // This progress message is queued before the thread starts, so it reaches the
                // dialog before the thread's message 1 closes it.
                owner.uiHandler.sendMessage(msg);

                new OpenAfterDownloadThread(this).start();
            } else if ((info.status == DownloadManager.STATUS_FAILED || info.status == DownloadManager.STATUS_PAUSED)) {
                Message msg = new Message();
                msg.what = 3;
                owner.uiHandler.sendMessage(msg);

                owner.mDownloadManager.stopTracking(owner.downloadId);
                owner.mDownloadManager.remove(owner.downloadId);
            } else if (info.status == DownloadManager.STATUS_RUNNING) {
                Message msg = new Message();
                msg.what = 2;
                long total = info.totalSize;
                long complete = info.completedSize;
                long bps = info.speed;
                Bundle b = new Bundle();
                b.putLong("total", total);
                b.putLong("complete", complete);
                b.putLong("bitPerSec", bps);
                msg.obj = b;
                owner.uiHandler.sendMessage(msg);
            } else if (info.status == 32) {
                Message msg = new Message();
                msg.what = 4;
                // obj carries the id so ArticleHandler can remove that download after showing its
                // message.
                msg.obj = info.id;
                owner.uiHandler.sendMessage(msg);
            }
        }
    }
}
