/*
 * Timer task that reports the sync as failed. Unless isReaderInBackground is true, it posts a what
 * 1 message with the failure text to uiHandler and sets cancelled, which
 * DownloadNotificationHandler checks before drawing progress.
 */
package cn.velvinor.knowledge;

import android.os.Message;

import java.util.TimerTask;

class DownloadTimeoutTask extends TimerTask {
   final KnowledgeOfflineDownload download;

   DownloadTimeoutTask(KnowledgeOfflineDownload download) {
      this.download = download;
   }

   public void run() {
      if(!KnowledgeOfflineDownload.isReaderInBackground(this.download)) {
         Message msg = new Message();
         msg.obj = this.download.getText(R.string.sync_failed).toString();
         msg.what = 1;
         this.download.uiHandler.sendMessage(msg);
         this.download.cancelled = true;
      }

   }
}
