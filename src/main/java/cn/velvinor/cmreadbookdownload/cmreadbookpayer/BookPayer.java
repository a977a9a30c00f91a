/*
 * Entry point for paying for a book chapter or a download. payBook keeps the context and PayInfo
 * in a lazily created singleton, then picks a path. If isContinue is set, it broadcasts a
 * background-subscribe intent limited to this app's package. Otherwise, unless isBeginPage is set,
 * it opens CMSubscribeActivity. Both paths copy the same seven PayInfo fields under the same keys,
 * and CMSubscribeActivity reads them back in initData. Each call overwrites the stored context and
 * payInfo.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;

public class BookPayer {

	private static BookPayer instance;
	private PayInfo payInfo;
	private Context mContext;

	private BookPayer() {
	}

	private void log(String message) {
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]",
				"CMBookPayer->" + message, false);
	}

	/**
	 * Created on the first call and kept for the process; every later call returns the same
	 * object.
	 */
	public static BookPayer getInstance() {
		if (instance == null)
			instance = new BookPayer();
		return instance;
	}

	/**
	 * Relies on payBook having set payInfo and mContext first; this method does no null check of
	 * its own.
	 */
	private void sendBackgroundSubscribeBroadcast() {
		log("sendBackgroundSubscribeBroadcast start");
		Bundle localBundle = new Bundle();
		localBundle.putString("bookId", payInfo.bookId);
		localBundle.putString("chapterId", payInfo.chapterId);
		localBundle.putString("content_Id", payInfo.contentId);
		localBundle.putString("chapter_Id", payInfo.contentChapterId);
		localBundle.putString("fee", payInfo.fee);
		localBundle.putString("flag", payInfo.flag);
		localBundle.putSerializable("bookInfo", payInfo.bookInfo);

		Intent localIntent = new Intent();
		localIntent.setPackage(mContext.getPackageName());
		localIntent.putExtras(localBundle);
		localIntent.setAction("action.cn.iyd.swsw.cmBackgroundSubscribe");
		mContext.sendBroadcast(localIntent);

		log("sendBackgroundSubscribeBroadcast end");
	}

	private void startSubscribeActivity() {
		if (this.payInfo != null) {
			Bundle localBundle = new Bundle();
			// bookId and chapterId carry the app's ids, while content_Id and chapter_Id carry the
			// CM ids; CMSubscribeActivity reads these exact key names.
			localBundle.putString("bookId", payInfo.bookId);
			localBundle.putString("chapterId", payInfo.chapterId);
			localBundle.putString("content_Id", payInfo.contentId);
			localBundle.putString("chapter_Id", payInfo.contentChapterId);
			localBundle.putString("fee", payInfo.fee);
			localBundle.putString("flag", payInfo.flag);
			localBundle.putSerializable("bookInfo", payInfo.bookInfo);

			Intent localIntent1 = new Intent(this.mContext,
					CMSubscribeActivity.class);
			localIntent1.putExtras(localBundle);
			// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which allows starting an activity when
			// mContext is not itself an activity.
			localIntent1.addFlags(268435456);
			this.mContext.startActivity(localIntent1);
			// Only chapter subscriptions show this notice; the download flag opens the page with
			// no toast.
			if ("subscribe_chapter".equals(payInfo.flag)) {
				// 为了保证顺畅阅读,将提前扣除下一章费用0.08元--0.2元。
				ToastUtil
						.makeText("\u4e3a\u4e86\u4fdd\u8bc1\u987a\u7545\u9605\u8bfb,\u5c06\u63d0\u524d\u6263\u9664\u4e0b\u4e00\u7ae0\u8d39\u75280.08\u5143--0.2\u5143\u3002",
								1).show();
				ToastUtil
						.makeText("\u4e3a\u4e86\u4fdd\u8bc1\u987a\u7545\u9605\u8bfb,\u5c06\u63d0\u524d\u6263\u9664\u4e0b\u4e00\u7ae0\u8d39\u75280.08\u5143--0.2\u5143\u3002",
								1).show();
				ToastUtil
						.makeText("\u4e3a\u4e86\u4fdd\u8bc1\u987a\u7545\u9605\u8bfb,\u5c06\u63d0\u524d\u6263\u9664\u4e0b\u4e00\u7ae0\u8d39\u75280.08\u5143--0.2\u5143\u3002",
								1).show();
			}
		}
	}

	/**
	 * A null payInfo only logs and leaves the earlier stored state unchanged. Example:
	 * isContinue=false with isBeginPage=true returns early, with no activity and no end log.
	 * isContinue=true broadcasts whatever isBeginPage is.
	 */
	public void payBook(Context context, PayInfo payInfo) {
		String step = "payBook";
		log(step + " start");
		if (payInfo == null) {
			log(step + " payInfo == null");
			log(step + " end");
		} else {
			this.mContext = context;
			this.payInfo = payInfo;
			log(" mPayInfo.isBeginPag = " + this.payInfo.isBeginPage
					+ "isContinue" + this.payInfo.isContinue);
			if (this.payInfo.isContinue) {
				sendBackgroundSubscribeBroadcast();
			} else {
				// This branch runs only when isContinue is false, so the test reduces to
				// isBeginPage alone.
				if ((this.payInfo.isBeginPage) && (!this.payInfo.isContinue)) {
					return;
				} else {
					startSubscribeActivity();
				}
			}
			log(step + " end");
		}
	}
}
