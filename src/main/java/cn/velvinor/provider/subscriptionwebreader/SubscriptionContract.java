/*
 * Holds the content URIs that clients use to reach the subscription reader's bookmark table
 * through its provider.
 */
package cn.velvinor.provider.subscriptionwebreader;

import android.net.Uri;

public class SubscriptionContract {
	public final static Uri CONTENT_URI = Uri.parse("content://"+ "com.readingjoy.SWSW.subscriptionWebreader");
	/**
	 * 书签表
	 */
	public static final Uri bookmarkUri = Uri.withAppendedPath(CONTENT_URI,
			"web_bookmark");
}
