/*
 * Reports share events to a statistics endpoint. It builds a URL from the counter id, the common
 * query parameters and the book details, then sends it through HttpRequester with tag 1. All
 * requests share one static StatisticsHandler, which only logs successful replies. The ref
 * parameter is derived from the counter id, and is_local is the negation of BookSender.isInShelf.
 */
package cn.velvinor.ui.shelf.share;

import android.net.Uri;
import android.os.Handler;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;

public class ShareStatistics {

	/**
	 * Created when the class loads; a Handler built without an explicit Looper binds to the
	 * loading thread, which must have a Looper.
	 */
	private static Handler mHandler = new StatisticsHandler();

	public static void reportShare(String counterId, BookListItem book,
			String sharetype, String shareresult) {
		HttpRequester client = new HttpRequester(ReadingJoyApp.iydSysApp,
				mHandler);
		String commonStr = ServiceRequests.buildCommonQuery(
				ReadingJoyApp.iydSysApp, null);

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("http://stats.example/mobile/reader/statistics"
				+ "?counter_id=" + counterId + "&" + commonStr);
		// Only the book name is URI-encoded; the book id, share type and result are appended as
		// given.
		sBuilder.append("&book_id=" + book.bookId);
		sBuilder.append("&book_name=" + Uri.encode(book.name));
		sBuilder.append("&is_local=" + !BookSender.isInShelf(book));
		sBuilder.append("&ref=" + getSendbookRef(counterId));
		sBuilder.append("&action=book.share");
		sBuilder.append("&type=" + sharetype);
		sBuilder.append("&share_result=" + shareresult);

		client.request(sBuilder.toString(), 1);

	}

	/**
	 * Same as reportShare, with a send_user parameter inserted after ref.
	 */
	public static void reportShareToUser(String counterId, BookListItem book,
			String send_user, String sharetype, String shareresult) {
		HttpRequester client = new HttpRequester(ReadingJoyApp.iydSysApp,
				mHandler);
		String commonStr = ServiceRequests.buildCommonQuery(
				ReadingJoyApp.iydSysApp, null);

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("http://stats.example/mobile/reader/statistics"
				+ "?counter_id=" + counterId + "&" + commonStr);
		sBuilder.append("&book_id=" + book.bookId);
		sBuilder.append("&book_name=" + Uri.encode(book.name));
		sBuilder.append("&is_local=" + !BookSender.isInShelf(book));
		sBuilder.append("&ref=" + getSendbookRef(counterId));
		sBuilder.append("&send_user=" + send_user);
		sBuilder.append("&action=book.share");
		sBuilder.append("&type=" + sharetype);
		sBuilder.append("&share_result=" + shareresult);

		client.request(sBuilder.toString(), 1);

	}

	/**
	 * Sends only the counter id and the common query, with no book details.
	 */
	public static void reportCounter(String counterId) {

		HttpRequester httpRequester = new HttpRequester(
				ReadingJoyApp.iydSysApp, mHandler);

		StringBuilder mRequestUrl = new StringBuilder();
		mRequestUrl.append("http://stats.example/mobile/reader/statistics"
				+ "?counter_id=" + counterId + "&"
				+ ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp,
						null));
		httpRequester.request(mRequestUrl.toString(), 1);
	}

	/**
	 * Maps known counter ids to a ref label; the shelf entry id and the book-menu entry id both
	 * give sendbook_shelfentry, and any other id gives an empty ref.
	 */
	private static String getSendbookRef(String counterid) {
		if (counterid.equals("com.readingjoy.reader.sendbook.bookshelf.entry")) {
			return "sendbook_shelfentry";

		} else if (counterid
				.equals("com.readingjoy.reader.sendbook.bookmenu.entry")) {
			return "sendbook_shelfentry";

		} else if (counterid.equals("com.readingjoy.reader.sendbook.weixin")) {
			return "sendbook_wxsend";

		} else if (counterid.equals("com.readingjoy.reader.sendbook.email")) {
			return "sendbook_mailsend";

		} else if (counterid.equals("com.readingjoy.reader.sendbook.receive.weixin")) {
			return "sendbook_wxReceive";

		} else if (counterid.equals("com.readingjoy.reader.sendbook.receive.email")) {
			return "sendbook_mailRecevie";

		} else {
			return "";
		}

	}
	
}
