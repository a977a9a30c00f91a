/*
 * Reacts to status updates from the download manager for the offline download service. Each
 * reported task is matched to its tag through downloadUtil's task-tag map. A finished task stops
 * being tracked and sets the done flag for its tag, while a failed or paused task stops the whole
 * service and is untracked and removed.
 */
package cn.velvinor.knowledge;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadListener2;

import java.util.Iterator;
import java.util.Map;

class DownloadStatusListener2 implements DownloadListener2 {
   final KnowledgeOfflineDownload download;

   DownloadStatusListener2(KnowledgeOfflineDownload download) {
      this.download = download;
   }

   @Override
   public void downloadChanged(Map downloads) {
      // Tags are looked up by task id and compared ignoring case, so only the three named tags set
      // a flag; other finished tasks are only untracked.
      Map taskTags = this.download.downloadUtil.getTaskTags();
      Iterator iterator = downloads.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry item = (Map.Entry)iterator.next();
         DownloadInfo downloadInfo = (DownloadInfo)item.getValue();
         if(downloadInfo.status == DownloadManager.STATUS_SUCCESSFUL) {
            this.download.mDownloadManager.stopTracking(downloadInfo.id);
            if(((String)taskTags.get(downloadInfo.id)).equalsIgnoreCase("downloadImage")) {
               this.download.imageDone = true;
            } else if(((String)taskTags.get(downloadInfo.id)).equalsIgnoreCase("downloadUserLogo")) {
               this.download.userLogoDone = true;
            } else if(((String)taskTags.get(downloadInfo.id)).equalsIgnoreCase("downloadEpubUrl")) {
               this.download.epubDone = true;
            }
         } else if(downloadInfo.status == DownloadManager.STATUS_FAILED || downloadInfo.status == DownloadManager.STATUS_PAUSED) {
            this.download.stopDownloadService();
            this.download.mDownloadManager.stopTracking(downloadInfo.id);
            this.download.mDownloadManager.remove(downloadInfo.id);
         }
      }

   }
}
