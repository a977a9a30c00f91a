/*
 * Posts and cancels the app's ongoing notification, id 101. Tapping it opens MainTab, and it shows
 * a custom view with the app name, a fixed message and the current time. The notification manager
 * comes from ReadingJoyApp.iydSysApp, so that static must be set before a helper is built.
 */
package cn.velvinor.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.app.Notification;
import android.widget.RemoteViews;

import cn.velvinor.maintab.activity.MainTab;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationHelper {
	private NotificationManager mNotificationManager = null;

	public NotificationHelper() {
		mNotificationManager = (NotificationManager) ReadingJoyApp.iydSysApp
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private RemoteViews buildNotificationView() {
		RemoteViews updateRemoteView = new RemoteViews(
				ReadingJoyApp.iydSysApp.getPackageName(), R.layout.notify_msg);
		updateRemoteView.setTextViewText(R.id.custom_notify_title,
				ReadingJoyApp.iydSysApp.getResources().getString(R.string.app_name));
		updateRemoteView.setTextViewText(R.id.custom_notify_text_long,
				ReadingJoyApp.iydSysApp.getResources().getString(R.string.bookshelf_list_notification));
		long when = System.currentTimeMillis();
		// The time is shown as hours and minutes in 24-hour form, such as 14:05.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date currDate = new Date(when);
		String nowDate = format.format(currDate);
		updateRemoteView.setTextViewText(R.id.notificationtime, nowDate);
		updateRemoteView.setImageViewResource(R.id.notificationlogo,
				R.drawable.icon_launcher);
		return updateRemoteView;
	}

	public void cancelNotification(final int nid) {
		// When no manager could be fetched, this does nothing.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(nid);
		}
	}

	public void showNotification() {
		Intent mIntent = new Intent(Intent.ACTION_MAIN);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The extra and the request code both use 101, the same number as the notification id.
		mIntent.putExtra("tag", 101);
		mIntent.setClass(ReadingJoyApp.iydSysApp, MainTab.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent mPendIntent = PendingIntent.getActivity(
				ReadingJoyApp.iydSysApp, 101, mIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification.Builder mBuilder = new Notification.Builder(
				ReadingJoyApp.iydSysApp)
				.setOngoing(true)
				.setTicker(ReadingJoyApp.iydSysApp.getResources().getString(R.string.app_name))
				.setContentTitle(ReadingJoyApp.iydSysApp.getResources()
						.getString(R.string.app_name))
				.setContentText(ReadingJoyApp.iydSysApp.getResources().getString(
						R.string.bookshelf_list_notification))
				.setSmallIcon(R.drawable.icon)
				.setContentIntent(mPendIntent)
				.setWhen(System.currentTimeMillis())
				.setContent(buildNotificationView());

		// Using id 101 replaces any notification already showing under that id.
		mNotificationManager.notify(101, mBuilder.build());
	}
}
