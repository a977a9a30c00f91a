/*
 * Handles shelf messages on the thread whose Looper it was built on, keyed on message.what. It
 * turns a recommendation reply into stored and cached books, applies sync results, starts upload
 * and recommendation worker threads, and swaps the refresh button background. Any exception is
 * caught and printed, so a bad reply ends only the current message.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.user.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

class BookShelfHandler extends Handler {

	final ComBinedBookShelfView shelf;

	BookShelfHandler(ComBinedBookShelfView shelf) {
		super();
		this.shelf = shelf;
	}

	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			case 1:
				// The reply must be a JSON object with an integer total and a list of objects
				// holding bookId and bookName; a missing field throws and stops the rest of the
				// batch.
				if (message.arg1 == 1) {
					JSONObject dataObj = new JSONObject(message.obj.toString());
					int total = dataObj.getInt("total");

					// With total 0 there is no toast and no reload, yet the listed books are still
					// saved and cached.
					if(total != 0){
						String title = StringUtils.stringSprintf(
							this.shelf.context.getResources().getString(2131362488), total);
						ToastUtil.makeText(title, Toast.LENGTH_LONG).show();
					}
					
					JSONArray books = dataObj.getJSONArray("list");
					for (int i = 0; i < books.length(); i++) {
						JSONObject bookObj = books.getJSONObject(i);
						String bookid = bookObj.getString("bookId");
						String bookName = bookObj.getString("bookName");

						BookListItem book = new BookListItem();
						book.bookId = bookid;
						book.name = bookName;
						book.author = "";
						book.bookStatus = "推荐";
						book.chapterCount = 0;
						
						book.url = AppStoragePaths.getEpubBookPath(bookid);
						book.date = 4068144000000L;
						book.readCount = 0;
						book.description = "";
						book.icon = "";
						book.sortId = 1;
						book.tag = "未分类";
						
						book.cover = BookTextUtil.getSortKey(book.name, 100);
						

						// An empty sort key gives an empty initial, which files under "#".
						String initialWord = book.cover.length() > 0 ? book.cover.substring(0, 1)
								.toUpperCase() : "";
						// Example: a sort key starting with b files under B; one starting with a
						// digit files under #.
						if (initialWord.matches("[A-Z]")) {
							book.sortLetter = initialWord.toUpperCase();
						} else {
							book.sortLetter = "#";
						}

						// 保存book
						BookDao dao = new BookDao();
						// The book is stored for the current user before it enters the shelf
						// cache, so a failed insert keeps it out of the cache too.
						dao.insertBook(ReadingJoyApp.iydSysApp, UserSession.getUSER(), book);

						// 显示在书架上
						ShelfBookCache cityShelf = ShelfBookCache
								.getInstance(shelf.context);
						cityShelf.addBook(book);
						
						
						
					}
					
					if(total != 0)
					shelf.reloadBooks();
				}
				break;

			case 2:
				if (message.arg1 == 1) {
					Object result = message.obj;
				}
				break;
			case 41:
				// The shelf reloads whether or not a sync result came back, and the member shelf
				// refreshes if one exists.
				if ((message.arg1 == 1) && (message.obj != null)) {
					this.shelf.applySyncResult(message.obj.toString());
					shelf.reloadBooks();
				} else {
					shelf.reloadBooks();
				}

				if (MemberShelfView.instance != null) {
					MemberShelfView.instance.refresh();
				}
				break;
			case 42:
				if (message.arg1 == 1 && message.obj != null) {
					String result = message.obj.toString();
					// Applying the upload result runs on a worker thread, which posts the reload
					// back to the UI.
					new ShelfUploadThread(this, result).start();
				}
				break;
			case 999:{
				ComBinedBookShelfView shelf = (ComBinedBookShelfView)this.shelf;
				shelf.refreshButton.setBackgroundResource(2130838381);
				break;
			}
			case 998:{
				ComBinedBookShelfView shelf = (ComBinedBookShelfView)this.shelf;
				shelf.refreshButton.setBackgroundResource(2130838379);
				break;
			}
			case 1200:
				new RecommendLoadThread(this).start();
				break;
			case 78:
				this.shelf.reloadBooks();
				ToastUtil.makeText(2131361951, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
