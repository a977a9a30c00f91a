package cn.velvinor.ui.member;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;

import java.io.File;
import java.util.List;

/**
 * Member shelf helpers: adds downloaded member books to the member store and tells the member
 * shelf to reload.
 */
public class MemberBookUtil {

	/** Makes sure the member books folder exists. */
	public void init(Context context) {
		new File(AppStoragePaths.memberBooksDir).mkdirs();
	}

	/** Reloads the member shelf, if one is showing, on the UI thread. */
	public static void sendMemberRefresh(Context context, boolean isDataChanged) {
		if (MemberShelfView.instance != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (MemberShelfView.instance != null) {
						MemberShelfView.instance.refresh();
					}
				}
			});
		}
	}

	/** Stores a downloaded member book in the member store unless it is there already. */
	public static void addBook(BookInfo info) {
		if (info == null || info.bookId == null) {
			return;
		}
		BookDao2 dao = new BookDao2();
		if (dao.queryBook(ReadingJoyApp.iydSysApp, info.bookId, UserSession.getUSER()) == null) {
			BookListItem item = new BookListItem();
			item.bookId = info.bookId;
			item.name = info.name;
			item.author = info.author;
			item.bookStatus = info.status;
			item.url = AppStoragePaths.getMemberBookDirFor(info.bookId);
			item.date = System.currentTimeMillis();
			item.icon = info.previewUrl;
			item.summary = info.summary;
			item.sortId = 1;
			item.tag = "未分类";
			item.cover = BookTextUtil.getSortKey(item.name, 100);
			String initial = item.cover.length() > 0 ? item.cover.substring(0, 1).toUpperCase() : "";
			item.sortLetter = initial.matches("[A-Z]") ? initial : "#";
			dao.insertBook(ReadingJoyApp.iydSysApp, UserSession.getUSER(), item);
			ReadingRecordManager.getInstance(ReadingJoyApp.iydSysApp).saveRecord(item);
		}
		sendMemberRefresh(ReadingJoyApp.iydSysApp, true);
	}

	public static void saveDownloadId(Context context, String bookId, long downloadId) {
		ShelfHelper.saveDownloadId(context, bookId, downloadId);
	}

	/** On exit, files every bought member book in the reading records. */
	public static void savePurchasedBooks(Context context) {
		List books = new BookDao2().queryBooks(context, UserSession.getUSER());
		if (books == null) {
			return;
		}
		for (Object o : books) {
			BookListItem book = (BookListItem) o;
			if ("buy".equals(book.bookStatus)) {
				ReadingRecordManager.getInstance(context).saveRecord(book);
			}
		}
	}
}
