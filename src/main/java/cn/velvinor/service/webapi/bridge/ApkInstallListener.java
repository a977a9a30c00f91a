/*
 * Launches the system package installer when a download finishes and its file name ends in .apk,
 * and clears out downloads that fail or pause. It reacts to change maps from the download manager.
 * The file name comes from the host's own download manager, and the context from the host, so both
 * must be set on the host before a download reports success.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Intent;
import android.net.Uri;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

class ApkInstallListener implements DownloadListener2 {

    final WebBridge host;
    private final DownloadManager downloader;
    private final String cachePath;

    ApkInstallListener(WebBridge host, DownloadManager downloader, String cachePath) {
        this.host = host;
        this.downloader = downloader;
        this.cachePath = cachePath;
    }

    /**
     * 执行回调
     */
    @Override
    public void downloadChanged(Map changeMap) {
        Iterator it = changeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            DownloadInfo info = (DownloadInfo) entry.getValue();
            // Each map value is a DownloadInfo. Only success, failure and pause are acted on, and
            // any other status is skipped.
            if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
                downloader.stopTracking(info.id);
                host.showToast("下载完成");
                // The path joins cachePath with the file name held by the host's download manager,
                // not with anything from this entry's info.
                String apkPath = cachePath + host.downloadManager.getFileName();
                if (apkPath != null && apkPath.endsWith(".apk")) {
                    // If the installer activity cannot be started, the error is printed and a
                    // toast is shown instead of throwing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                                "application/vnd.android.package-archive");
                        host.mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        host.showToast("安装失败");
                    }
                }
            } else if (info.status == DownloadManager.STATUS_FAILED || info.status == DownloadManager.STATUS_PAUSED) {
                // Failed and paused downloads are treated alike: tracking stops and the entry is
                // removed from the manager.
                downloader.stopTracking(info.id);
                downloader.remove(info.id);
            }
        }
    }
}
