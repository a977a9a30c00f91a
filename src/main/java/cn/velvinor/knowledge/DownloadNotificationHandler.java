/*
 * Draws download progress and the final outcome on the service's notification. A what 0 message
 * carries a percentage in arg1 and redraws the whole notification. A what 1 message ends the run
 * with an optional text, and what 3 calls downloadInit; other values do nothing.
 */
package cn.velvinor.knowledge;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class DownloadNotificationHandler extends Handler {
   final KnowledgeOfflineDownload download;

   DownloadNotificationHandler(KnowledgeOfflineDownload download) {
      this.download = download;
   }

   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 0:
         // Progress is skipped once cancelled is set, for example by DownloadTimeoutTask after a
         // failure.
         if(!this.download.cancelled) {
            // A new RemoteViews is built on every update. Example: arg1 42 gives a bar at 42 of
            // 100, the text 42% and the ongoing title; arg1 100 switches to the complete title.
            this.download.notification.contentView = new RemoteViews(this.download.getApplication().getPackageName(), R.layout.notification_item);
            this.download.notification.contentView.setProgressBar(R.id.progress, 100, msg.arg1, false);
            String title;
            if(msg.arg1 >= 100) {
               title = this.download.getText(R.string.sync_all_complete).toString();
            } else {
               title = this.download.getText(R.string.sync_all).toString();
            }

            this.download.notification.contentView.setTextViewText(R.id.inc_title, title);
            this.download.notification.contentView.setTextViewText(R.id.notification_task, this.download.startTime);
            this.download.notification.contentView.setTextViewText(R.id.text, msg.arg1 + "%");
            Intent clickIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(this.download, 0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            this.download.notification.contentIntent = contentIntent;
            this.download.notifyManager.notify(369, this.download.notification);
            // Only an exact 100 stops the service and shows the toast, while the title changes for
            // any value from 100 up.
            if(msg.arg1 == 100) {
               this.download.stopSelf();
               ToastUtil.makeText(title, Toast.LENGTH_SHORT).show();
            }
         }
         break;
      case 1:
         if(msg.obj != null) {
            this.download.showNotification(msg.obj.toString());
         } else {
            this.download.showNotification(null);
         }

         this.download.stopSelf();
         break;
      case 3:
         this.download.downloadInit();
      }

   }
}
