/*
 * Downloads a package from a configured URL into DOWNLOAD_DIR through the download manager and
 * reacts when it finishes. Callers set the URL, title and mode, then call downLib. The
 * DownloadProgressListener registered at construction reads this object's fields and calls back
 * into installDownloadedApk or showCompleteNotification. The downloading flag is static, so it is
 * shared by every instance.
 */
package cn.velvinor.service.pushmgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.ui.ToastUtil;

import java.io.File;

public class PushDownloader {

	private static boolean                      downloading;                           // 是否有正在下载的实例

	// 下载文件保存地址
	public static final String                  DOWNLOAD_DIR  = Environment
	                                                                  .getExternalStorageDirectory().getPath()
	                                                                  + "/ReadingjoySwSw/Download/";

	Context                                    context;

	private String                              downloadUrl   = "";                    // 下载包的地址

	private cn.velvinor.tabview.util.DownloadRequestBuilder downloadUtil;

	com.readingjoy.downloadmanager.core.DownloadManager             mDownloadManager;              // 下载器

	ResultCallback                              resultCallback;

	String                                      downloadMode  = "download";            // download／downloadAndExecute

	String                                      title         = "";                    // 消息通知栏的title

	public PushDownloader(final Context c) {

		this.context = c;

		// Each new instance creates its own manager and registers one more listener.
		downloadInit();
	}

	/**
	 * 初始化下载器
	 */
	private void downloadInit() {

		mDownloadManager = new com.readingjoy.downloadmanager.core.DownloadManager(context.getContentResolver(), context.getPackageName());

		// The builder wraps the same manager, so its downloads report to the listener registered
		// below.
		downloadUtil = new cn.velvinor.tabview.util.DownloadRequestBuilder(mDownloadManager);

		mDownloadManager.registerListener(context, new DownloadProgressListener(this));
	}


	final void showCompleteNotification() {

		// 如果不自动安装，弹出提示
		ToastUtil.makeText("下载完成，请到通知栏查看", 3000).show();

		// 下载完成，弹出通知栏消息提示下载完成
		final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		final Intent toInstall = new Intent(context, PushNotificationReceiver.class);

		toInstall.setPackage(context.getPackageName());

		toInstall.putExtra("notifyType", "install");
		// The file name is the URL's last path segment: a URL ending in /pkg/app.apk gives
		// DOWNLOAD_DIR + app.apk. With no slash, lastIndexOf returns -1, so the whole URL becomes
		// the name.
		toInstall.putExtra("apppath", DOWNLOAD_DIR + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));

		// When the notification is tapped, the broadcast carries notifyType install and the apk
		// path to PushNotificationReceiver.
		final PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, toInstall, Intent.FLAG_ACTIVITY_NEW_TASK);

		final Notification.Builder mBuilder = new Notification.Builder(context);
		final Notification mNotification = mBuilder.setAutoCancel(true).setTicker("下载完成").setContentTitle(title + "下载成功").setContentText("点击安装")
		                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push_icon)).setSmallIcon(R.drawable.push_ticker_small)
		                .setContentIntent(actionPendingIntent).setWhen(System.currentTimeMillis()).build();

		nm.notify(200, mNotification);
	}

	/**
	 * 安装下载下来的APK
	 */
	final void installDownloadedApk() {

		final Intent intent = new Intent();

		intent.setAction(Intent.ACTION_VIEW);
		// The path is computed as in showCompleteNotification, so both name the same file while
		// downloadUrl is unchanged.
		intent.setDataAndType(Uri.fromFile(new File(DOWNLOAD_DIR + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1))),
		                "application/vnd.android.package-archive");

		// NEW_TASK lets the installer start from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}

	public void setDownloading(final boolean downloading) {
		PushDownloader.downloading = downloading;
	}

	/**
	 * 下载提交
	 */
	public void downLib() {

		ToastUtil.makeText("开始下载，请到通知栏查看", 3000).show();

		// The URL is read at this point, so setDownloadUrl must come first. The manager's own
		// notification is off because DownloadProgressListener draws one.
		final long id = downloadUtil.setUrl(downloadUrl).setCachePath(DOWNLOAD_DIR).setShowNotification(false)
		                .enqueue("downloadPushLib", true);

		// Adding the id to the shared running set pairs with its removal in
		// DownloadProgressListener.
		BookDownloader.runningDownloadIds.add(id);

		ReadingJoyApp.iydSysConfig.putLong("pushDownLoadId", id);
	}

	public void setDownloadUrl(final String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setDownloadMode(final String downloadMode) {
		this.downloadMode = downloadMode;
	}
}
