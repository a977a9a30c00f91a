/*
 * Turns download-manager status callbacks into actions on a PushDownloader, reading and updating
 * that object's fields. On success it stops tracking the download, then installs or notifies
 * according to the owner's downloadMode. On failure or pause it drops the download. On status code
 * 2 it redraws a progress notification. Each finishing path clears the shared downloading flag
 * and, if a resultCallback is set, reports 1 or 0 to it.
 */
package cn.velvinor.service.pushmgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.ui.ToastUtil;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.util.Map;
import java.util.Map.Entry;

class DownloadProgressListener implements DownloadListener2 {

	final PushDownloader owner;

	DownloadProgressListener(final PushDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void downloadChanged(final Map<Long, DownloadInfo> aDownloadingMap) {

		// Each entry is handled in turn, so one callback can finish several downloads.
		for (final Entry<Long, DownloadInfo> entry : aDownloadingMap.entrySet()) {

			final DownloadInfo downloadInfo = entry.getValue();

			switch (downloadInfo.status) {

				case DownloadManager.STATUS_SUCCESSFUL: // 下载完成

					// Removing the id from the shared BookDownloader set undoes the add made in
					// downLib.
					BookDownloader.runningDownloadIds.remove(downloadInfo.id);

					owner.mDownloadManager.stopTracking(downloadInfo.id);

					// A mode other than these two strings still finishes the download but neither
					// installs nor notifies.
					if (owner.downloadMode.equals("downloadAndExecute")) {
						owner.installDownloadedApk();
					} else if (owner.downloadMode.equals("download")) {
						owner.showCompleteNotification();
					}

					owner.setDownloading(false);
					if (owner.resultCallback != null) owner.resultCallback.result(1);

					break;

				case DownloadManager.STATUS_FAILED:

					BookDownloader.runningDownloadIds.remove(downloadInfo.id);

					ToastUtil.makeText("测试下载失败", 3000).show();

					owner.setDownloading(false);
					if (owner.resultCallback != null) owner.resultCallback.result(0);
					owner.mDownloadManager.stopTracking(downloadInfo.id);
					owner.mDownloadManager.remove(downloadInfo.id);

					break;

				case 2:

					// progress is read as a percentage, because it is drawn against a maximum of
					// 100.
					final int currsize = downloadInfo.progress;

					Log.e("........", "" + currsize);

					final Notification notification = new Notification();

					final NotificationManager nm = (NotificationManager)owner.context.getSystemService(Context.NOTIFICATION_SERVICE);

					if (notification.contentView != null) {
						notification.contentView.setTextViewText(R.id.notificationPercent, currsize + "%");
						notification.contentView.setProgressBar(R.id.notificationProgress, 100, currsize, false);
						nm.notify(10086, notification);
					} else {
						notification.when = System.currentTimeMillis();
						notification.icon = R.drawable.ic_launcher;
						notification.contentView = new RemoteViews(owner.context.getPackageName(), R.layout.downloadnotification);
						if (owner.title != null && !owner.title.equals("")) {
							notification.contentView.setTextViewText(R.id.notificationTitle, "《" + owner.title + "》");
						}
						notification.contentView.setTextViewText(R.id.rate, "正在下载");
						notification.contentView.setTextViewText(R.id.notificationPercent, currsize + "%");
						notification.contentView.setProgressBar(R.id.notificationProgress, 100, currsize, false);
						// The fixed notification id makes each update replace the previous one
						// instead of stacking.
						nm.notify(10086, notification);
					}

					// At 100 percent the progress notification is cancelled right after its last
					// post.
					if (currsize == 100) {
						nm.cancel(10086);
					}

					break;

				// A paused download is handled like a failure: it is untracked, deleted and
				// reported as 0.
				case DownloadManager.STATUS_PAUSED:

					BookDownloader.runningDownloadIds.remove(downloadInfo.id);

					ToastUtil.makeText("测试下载失败", 3000).show();

					owner.setDownloading(false);
					if (owner.resultCallback != null) owner.resultCallback.result(0);
					owner.mDownloadManager.stopTracking(downloadInfo.id);
					owner.mDownloadManager.remove(downloadInfo.id);

					break;
			}
		}
	}
}
