/*
 * Stores shown push notifications in a SQLite table named notification, one row per
 * saveNotification call, through a helper created once by the lazily built singleton.
 */
package cn.velvinor.service.xingepush;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NotificationStore {
	private static NotificationStore instance = null;
	private NotificationDbHelper dbHelper;

	public NotificationStore(Context context) {
		dbHelper = new NotificationDbHelper(context);
	}

	/**
	 * Synchronized so only one instance is built; the first caller's context creates the helper
	 * and contexts passed later are ignored.
	 */
	public synchronized static NotificationStore getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationStore(context);
		}
		return instance;
	}

	/**
	 * No check for an existing msg_id is made before the insert.
	 */
	public void saveNotification(PushNotification pushNotification) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("msg_id", pushNotification.getMsgId());
		cv.put("title", pushNotification.getTitle());
		cv.put("content", pushNotification.getContent());
		cv.put("activity", pushNotification.getActivity());
		cv.put("notificationActionType",
				pushNotification.getNotificationActionType());
		cv.put("update_time", pushNotification.getShowTime());
		db.insert("notification", null, cv);
	}

}
