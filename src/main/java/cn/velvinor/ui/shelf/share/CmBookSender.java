/*
 * Prepares the sending of a CM-style book. handleChapterRead stores the send info, requests the
 * book's chapter list, and asks BookReadManager to read the given chapter. If that returns false,
 * it requests replacement rules, shows a loading dialog, registers a CmDownloadCallback under the
 * book id in the activity's download map and starts CMBookDownloadService; otherwise it refreshes
 * the shelf. Replies come back through CmMessageHandler, which reads sendInfoJson and bookId from
 * this object.
 */
package cn.velvinor.ui.shelf.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmBookSender {

	/**
	 * Must be an IydBaseActivity when handleChapterRead takes the download path, because it is
	 * cast there and in CmDownloadCallback.
	 */
	Context mContext = null;
	private HttpRequester requestTask;
	/**
	 * Last send info and book id given to saveSendInfo; CmMessageHandler rewrites this JSON under
	 * bookId when the chapter list arrives.
	 */
	String sendInfoJson = "";
	String bookId = "";
	private Handler callbackHandler = new CmMessageHandler(this);

	public CmBookSender(Context context) {
		mContext = context;
	}

	final void logInfo(java.lang.String info) {
		Log.i("CMBookoperator-sendbook module", info);
	}

	/**
	 * Reads the JSON that CmMessageHandler stores under the book id in the CM_BOOK_SEND_INFO
	 * preferences, or an empty string if none is stored.
	 */
	public static String getSendInfo(String bookId) {
		SharedPreferences preferences = ReadingJoyApp.iydSysApp
				.getSharedPreferences("CM_BOOK_SEND_INFO", 0);
		return preferences.getString(bookId, "");
	}

	// 请求替换规则，结果以标记200返回
	private void requestReplaceRules() {
		// The requester is created once and reused for later rule requests.
		if (requestTask == null) {
			requestTask = new HttpRequester(mContext, callbackHandler);
		}

		List params = ServiceRequests.buildBaseParams("200");
		requestTask.request("http://books.example/mobile/serverx/android/5.8", params,
				200);
	}

	// 请求章节列表，结果以标记5445返回
	public void saveSendInfo(String paramString,
			java.lang.String sendInfoParam) {
		// Both fields are set before the request goes out, so the reply handler can use them;
		// malformed JSON still leaves both fields set but sends no request.
		sendInfoJson = sendInfoParam;
		bookId = paramString;
		try {
			JSONObject jsonSendInfo = new JSONObject(sendInfoJson);
			List params = ServiceRequests.buildChapterListParams(
					jsonSendInfo.getString("bookId"), null, 1);
			new HttpRequester(mContext, callbackHandler).request(
					"http://books.example/mobile/serverx/android/5.8", params,
					5445);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void handleChapterRead(JSONObject info) {
		logInfo("cmChapterRead: start");
		try {
			// Saving first also sets the fields that the tag 5445 reply handler relies on.
			saveSendInfo(info.getString("bookId"), info.toString());

			String bookId = info.getString("bookId");
			String chapterId = info.optString("chapterId");
			// jidiBookId, jidiChapterId, position and ref are required: getString throws
			// JSONException if any is missing, which skips everything after it. chapterId and
			// chapterOrder are optional.
			String mebBookId = info.getString("jidiBookId");
			String mebChapterId = info.getString("jidiChapterId");
			String newSend = info.getString("position");
			String ref = info.getString("ref");
			int order = info.optInt("chapterOrder");

			logInfo("cmChapterRead bookId=" + bookId + "cid= " + chapterId
					+ " cmBookId=" + mebBookId + "cmChapterId=" + mebChapterId);
			BookReadManager brm = new BookReadManager(mContext, 0);

			boolean result = brm.handleMebChapterRead(bookId, newSend,
					mebChapterId);
			// The callback is put in the activity's map before the service is started, so it is in
			// place for the first status update.
			if (!result) {
				requestReplaceRules();
				((IydBaseActivity) mContext).showGetNetDataDialog(bookId);
				((IydBaseActivity) mContext).mDownloadHashMap.put(
						bookId,
						new CmDownloadCallback(this, bookId, mebChapterId,
								chapterId, mebBookId, order, ref));
				Bundle bundle = new Bundle();
				bundle.putString("bookId", bookId);
				bundle.putString("chapterId", chapterId);
				bundle.putString("cmBookId", mebBookId);
				bundle.putString("cmChapterId", mebChapterId);
				bundle.putString("ref", ref);
				bundle.putBoolean("isDownloadAllChapter", false);
				bundle.putInt("order", order);

				Intent intent = new Intent(mContext,
						CMBookDownloadService.class);
				intent.putExtras(bundle);
				mContext.startService(intent);
				logInfo("cmChapterRead: try end");
			} else {
				// Refreshes the combined shelf view directly when an instance exists, and
				// broadcasts a shelf refresh in either case.
				if (ComBinedBookShelfView.instance != null) {
					ComBinedBookShelfView.instance.refresh();
				}
				ShelfHelper.sendShelfRefresh(mContext, true);
			}

		} catch (JSONException e) {
			logInfo("cmChapterRead: catch e = " + e);
			e.printStackTrace();
		}

		logInfo("cmChapterRead: end");
	}

}
