/*
 * Handles a book received from WeChat. handleWxRequest closes open reader screens by broadcast,
 * parses the message's extInfo JSON into a WxBookInfo, reports the receive, then opens the book by
 * format. Supported file formats open the file in the logo activity, iyd formats open by book id,
 * and cmbook reads the file as text and passes it to MainTab. The hosting activity is then
 * finished, including when no format matches.
 */
package cn.velvinor.ui.shelf.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.maintab.activity.MainTab;

import com.google.gson.Gson;
import com.miverel.sunshinereader.logo.logo;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;

import java.io.File;

/**
 * 
 * @Description: 接收微信赠送图书的参数
 */

public class WxShareHandler {
	private Activity activity;

	public WxShareHandler(Activity activity) {
		this.activity = activity;
	}

	private boolean isCmBook(WxBookInfo wxBookInfo) {
		return wxBookInfo.getWxBookFormat().endsWith("cmbook");
	}

	/**
	 * Looks for ".format" anywhere in the path, not only at the end, so "a.txt.tmp" counts as
	 * already having a txt extension.
	 */
	private boolean isNotFormat(String path, WxBookInfo wxBookInfo) {
		return !path.contains("." + wxBookInfo.getWxBookFormat());
	}

	/**
	 * Rejects formats that contain '/' or the platform separator, so the appended extension stays
	 * part of the file name.
	 */
	private boolean isPlainExtension(String format) {
		return format.indexOf('/') < 0 && format.indexOf(File.separatorChar) < 0;
	}

	private boolean isIydFormat(WxBookInfo wxBookInfo) {
		return wxBookInfo.getWxBookFormat().endsWith("iydt")
				|| wxBookInfo.getWxBookFormat().endsWith("iyde")
				|| wxBookInfo.getWxBookFormat().endsWith("iyd2");
	}

	private void sendReceiveStatistics(WxBookInfo wxBookInfo) {
		BookListItem bookItem = new BookListItem();
		bookItem.bookId = wxBookInfo.bookId;
		bookItem.name = wxBookInfo.getWxBookName();
		ShareStatistics.reportShareToUser(
				"com.readingjoy.reader.sendbook.receive.weixin", bookItem,
				wxBookInfo.getUserId(), "weixin_type", "1");
	}

	/**
	 * 通知阅读页面结束Activity
	 */
	private void finishReaders() {
		Intent intent = new Intent("iyd.action.finish_webreader_activity");
		activity.sendBroadcast(intent);
		Intent readerintent = new Intent("iyd.action.finish_reader_activity");
		activity.sendBroadcast(readerintent);
	}

	public void handleWxRequest(ShowMessageFromWX.Req showReq) {

		finishReaders();

		// The cast expects the message to carry a WXAppExtendObject; filePath is the received file
		// and extInfo is the JSON for WxBookInfo.
		WXAppExtendObject appOb = (WXAppExtendObject) showReq.message.mediaObject;
		String path = appOb.filePath;
		String info = appOb.extInfo;
		WxBookInfo wxBookInfo = new Gson().fromJson(info, WxBookInfo.class);

		sendReceiveStatistics(wxBookInfo);
		Uri uri;

		// Checked in order, so a format that matches a supported suffix is never tested against
		// the iyd or cmbook suffixes.
		if (BookSender.isSupportedFormat(wxBookInfo.getWxBookFormat())) {
			File file = new File(path);
			if (isNotFormat(path, wxBookInfo)
					&& isPlainExtension(wxBookInfo.getWxBookFormat())) {
				// If the rename fails, the file is opened at its original path.
				if (file.renameTo(new File(path + "." + wxBookInfo.getWxBookFormat()))) {
					uri = Uri.fromFile(new File(path + "."
							+ wxBookInfo.getWxBookFormat()));
				} else {
					uri = Uri.fromFile(file);
				}
			} else {
				uri = Uri.fromFile(new File(path));
			}

			Intent readerIntent = new Intent();
			readerIntent.setData(uri);
			readerIntent.setClass(activity, logo.class);
			activity.startActivity(readerIntent);
		} else if (isIydFormat(wxBookInfo)) {
			Intent readerIntent = new Intent();
			readerIntent.setClass(activity, logo.class);
			Bundle bundle=new Bundle();
			bundle.putString("bookid", wxBookInfo.getWxBookID());
			readerIntent.putExtras(bundle);
			activity.startActivity(readerIntent);

		} else if (isCmBook(wxBookInfo)) {
			try {
				byte[] data = BookSender.getBytes(path);
				// getBytes returns null for a missing file, and then new String throws; the catch
				// prints the error and the activity still finishes.
				String cmBookInfo = new String(data, "UTF-8");

				Intent readerIntent = new Intent();
				readerIntent.setClass(activity, MainTab.class);
				Bundle bundle = new Bundle();
				bundle.putString("send_cmbook_info", cmBookInfo);
				readerIntent.putExtras(bundle);
				activity.startActivity(readerIntent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.finish();

	}

	public void finishActivity() {
		activity.finish();
	}
}
