/*
 * Handles download-manager updates. Each successful download is untracked, and it is installed
 * through the bridge when its file ends in .apk. Failed or paused downloads are untracked and
 * removed.
 */
package cn.velvinor.service.webapi;

import java.util.Map;
import java.util.Set;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;

class DownloadStatusListener implements DownloadListener2 {

  DownloadStatusListener(WebApiBridge bridge) {
    this.owner = bridge;
  }

  public void downloadChanged(Map allDownload) {
    // The raw map is assumed to hold Long IDs mapped to DownloadInfo; other value types fail with
    // a ClassCastException.
    Set<Map.Entry<Long, DownloadInfo>> entries = allDownload.entrySet();
    for (Map.Entry<Long, DownloadInfo> entry : entries) {
      DownloadInfo downloadInfo = entry.getValue();
      int status = downloadInfo.status;
      if (status == DownloadManager.STATUS_SUCCESSFUL) {
        owner.mDownloadManager.stopTracking(downloadInfo.id);
        final String path = downloadInfo.filePath;
        // 下载完成但没有文件路径时停止处理其余任务
        if ((path == null) || path.equals("")) {
          break;
        }
        // Successful files not ending in .apk are only untracked.
        if (path.endsWith(".apk")) {
          owner.installApk(path);
        }
      } else if ((status == DownloadManager.STATUS_FAILED) || (status == DownloadManager.STATUS_PAUSED)) {
        owner.mDownloadManager.stopTracking(downloadInfo.id);
        owner.mDownloadManager.remove(downloadInfo.id);
      }
    }
  }

  final WebApiBridge owner;
}
