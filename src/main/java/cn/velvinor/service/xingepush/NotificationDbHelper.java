package cn.velvinor.service.xingepush;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 信鸽通知记录库：表 notification 保存每条展示过的通知。
 */
public class NotificationDbHelper extends SQLiteOpenHelper {

	public NotificationDbHelper(Context context) {
		super(context, "XGNotification.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE notification (id integer primary key autoincrement, msg_id varchar(64), "
				+ "title varchar(128), content text, activity varchar(256), notificationActionType integer, "
				+ "update_time varchar(16))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS notification");
		onCreate(db);
	}
}
