/*
 * Sends two kinds of statistics hits for note images, one when a note is turned into an image and
 * one when it is shared, each as a GET URL built from common query parameters plus a counter id
 * and event fields. Both do nothing when AppStoragePaths reports unavailable.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;

public class ShareStatistics {
    /**
     * 笔记生成图片相关数据统计
     */
    public static void recordNoteImageStats(Context context,
			String bookId, String bookName, boolean isLocal) {
		if (!AppStoragePaths.isAvailable()) {
			return;
		}
		StringBuffer sb = new StringBuffer(
				"http://s.reader.example/mobile/reader/statistics");
		sb.append("?");
		sb.append(ServiceRequests.buildCommonQuery(context, null));
		sb.append("&counter_id=com.readingjoy.reader.note.to.image");
		// Book id and name are URL-encoded so spaces, ampersands or non-ASCII names cannot break
		// the query; isLocal is written as "true" or "false".
		sb.append("&book_id=" + Uri.encode(bookId));
		sb.append("&book_name=" + Uri.encode(bookName));
		sb.append("&is_local=" + isLocal);
		String queryUrl = sb.toString();

		HttpRequester httpRequester = new HttpRequester(context, null);
		// Request type 99 is passed through as given, and no result is checked.
		httpRequester.request(queryUrl, 99);
		Log.e("devlog", "笔记生成图片统计的url :" + queryUrl);
	}
    
    /**
     * 笔记生成图片分享统计
     */
    public static void recordShareStats(Context context, String target) {
		if (!AppStoragePaths.isAvailable()) {
			return;
		}
		StringBuffer sb = new StringBuffer(
				"http://s.reader.example/mobile/reader/statistics");
		sb.append("?");
		sb.append(ServiceRequests.buildCommonQuery(context, null));
		sb.append("&counter_id=com.readingjoy.reader.note.image.share");
		// Unlike the book fields, the target is appended without encoding; the labels passed by
		// NoteShareFragment contain only letters and dots.
		sb.append("&share_to=" + target);
		String queryUrl = sb.toString();

		HttpRequester httpRequester = new HttpRequester(context, null);
		httpRequester.request(queryUrl, 99);
		Log.e("devlog", "笔记分享统计的url :" + queryUrl);
	}
}
