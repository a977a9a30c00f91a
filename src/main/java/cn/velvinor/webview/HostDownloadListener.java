/*
 * Tracks download manager updates for group books. Each finished download is announced through the
 * host's handler and added to the local shelf, while failed or paused ones are untracked and
 * removed from the manager.
 */
package cn.velvinor.webview;

import android.os.Message;

import cn.velvinor.app.AppStoragePaths;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadListener2;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

class HostDownloadListener implements DownloadListener2 {
    final BaseWebView host;

    HostDownloadListener(BaseWebView owner) {
        host = owner;
    }

    @Override
    public void downloadChanged(Map map) {
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            DownloadInfo info = (DownloadInfo) entry.getValue();
            // Other statuses leave the entry tracked, so later updates still arrive for it.
            if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
                host.mDownloadManager.stopTracking(info.id);
                File file = new File(info.filePath);
                // The notice uses what 0 and carries a text naming the file.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = file.getName() + "下载完成，请到书架查看";
                host.handler.sendMessage(msg);
                String fileName = file.getName();
                // The path is built from the host's groupId and topicId as set by the most recent
                // download_group_book call in HostWebViewListener.
                host.addLocalBook(AppStoragePaths.groupDir + host.groupId + host.topicId + "/" + fileName);
            } else if (info.status == DownloadManager.STATUS_FAILED || info.status == DownloadManager.STATUS_PAUSED) {
                host.mDownloadManager.stopTracking(info.id);
                host.mDownloadManager.remove(info.id);
            }
        }
    }
}
