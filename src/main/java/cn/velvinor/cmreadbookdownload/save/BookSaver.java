/*
 * Turns a downloaded book file, or a downloaded chapter result, into shelf data. saveBook and
 * saveChapter check their inputs, then pass the work to a BookTransformer together with a Handler
 * subclass. That handler's message 1 calls back into addBookToShelf, which either updates the
 * existing book row or inserts a new book and its summary and adds it to the shelf cache. Input
 * errors show a toast posted to the main looper and never reach the callback.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookSummary;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.download2.DownloadResult;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.user.UserSession;

public class BookSaver {
	
	final void log(String s) {
		if ("".equals(s) || s == null) {
			return;
		}
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", 
				"BookSaver->" + s, false);
	}
	
	/**
	 * Rewrites only url, status flag, author and date, and only on a row found for the current
	 * user. If the query returns null, nothing changes and the shelf cache is not touched.
	 */
	private void updateBookData(Context context, SaveInfo saveInfo, SaveResult result) {
		log("updateBookData  start");
		log("updateBookData  saveInfo.workDir == StaticData.MEMBER_DIR false");
		BookDao bdao = new BookDao();
		BookListItem bookList = bdao.queryBook(context, result.bookId, UserSession.getUSER());
		if ( bookList != null) {	
			log("updateBookData  bookList != null");
			bookList.url = result.url;
			if (saveInfo.bookInfo.status.equalsIgnoreCase("全本")) {
				bookList.bookStatus = BookTransformer.ENDED_FLAG;
			} else {
				bookList.bookStatus = BookTransformer.SERIALIZED_FLAG;
			}
			bookList.author = saveInfo.bookInfo.author;
			bookList.date = System.currentTimeMillis();
			bdao.updateBook(context, UserSession.getUSER(), bookList);
			
			ShelfBookCache.getInstance(context).saveById(bookList.bookId);
		}
		log("updateBookData  end");
	}
	
	private void saveBookFile(Context context, SaveInfo saveInfo, SaveCallback listener, SaveResult result) {		
		log("saveMeb  start");
		
		// The transformer gets this handler and the same result object, so the handler sees
		// whatever the transform filled in.
		SaveHandler saveHandler = new SaveHandler(this, result, context, saveInfo, listener);
		
		explainSaveBook(context, saveInfo.filePath, saveInfo, saveHandler, result);
		log("saveMeb  end");
	}
	

	private void saveChapterFile(Context context, DownloadResult downloadResult, SaveResult result, SaveCallback listener) {
		log("saveMebChapter  start");
		
		SaveInfo saveInfo = new SaveInfo();
		saveInfo.bookId = downloadResult.bookId;
		saveInfo.cmBookId = downloadResult.cmBookId;
		saveInfo.chapterId = downloadResult.chapterId;
		saveInfo.cmChapterId = downloadResult.cmChapterId;
		saveInfo.bookInfo = downloadResult.bookInfo;
		// The chapter's file path comes from the download result's extraInfo, and the bought flag
		// from isDownloadAll.
		saveInfo.filePath = downloadResult.extraInfo;
		saveInfo.bought = downloadResult.isDownloadAll;
		saveInfo.order = downloadResult.order;
		
		ChapterSaveHandler chapterSaveHandler = new ChapterSaveHandler(this, result, context, saveInfo, listener);
		// Unlike saveBook, the transform starts from the download result itself rather than from a
		// file path.
		new BookTransformer().startTransformFromResult(downloadResult, result, chapterSaveHandler);
		log("saveMebChapter  end");
	}
	
	private void explainSaveBook(Context context, String fileName, SaveInfo saveInfo, Handler saveHandler, SaveResult result) {
		log("explainSavebook  start");
		
		new BookTransformer().startTransformFromSrcPath(fileName, saveInfo, saveHandler, result);
		
		log("explainSavebook  end");
	}
	
	/**
	 * Both save handlers call this on message 1. A book the read manager already has a record for
	 * is updated. Otherwise a new row is inserted with zero chapters, read count and size, sort id
	 * 1, the tag 未分类 and an empty publisher.
	 */
	final void addBookToShelf(Context context, SaveInfo saveInfo, SaveResult result) {
		log("addBookMeb start");
		if (saveInfo.bookInfo == null) {
			log("addBookTxt saveInfo.bookInfo == null");
			return;
		}
		BookReadManager bookReadManager = new BookReadManager(context, 0);
		if (bookReadManager.hasBookRecord(saveInfo.bookId)) {
			log("addBookTxt new ManageBookAPI(context, saveInfo.workDir).isBookExist(saveInfo.bookId)");
			updateBookData(context, saveInfo, result);
		} else {
			String cpCoverPath = saveInfo.bookInfo.coverUrl;
			BookListItem bookList = new BookListItem();
			bookList.bookId = saveInfo.bookId;
			bookList.name = saveInfo.bookInfo.name;
			bookList.author = saveInfo.bookInfo.author;
			if (saveInfo.bookInfo.status.equalsIgnoreCase("全本")) {
				bookList.bookStatus = BookTransformer.ENDED_FLAG;
			} else {
				bookList.bookStatus = BookTransformer.SERIALIZED_FLAG;
			}
			
			bookList.description = saveInfo.bookInfo.description;
			bookList.summary = saveInfo.bookInfo.summary;
			
			bookList.chapterCount = 0;
			bookList.url = result.url;
			bookList.date = System.currentTimeMillis();
			bookList.cover = BookTextUtil.getSortKey(bookList.name, 100);
			// The first character of the sort key picks the index letter: a key starting with "z"
			// gives "Z", and one starting with "7" gives "#". The key must be non-empty, because
			// substring(0, 1) throws otherwise.
			String sortString = bookList.cover.substring(0, 1).toUpperCase();
			
			if (sortString.matches("[A-Z]")) {
				log("addBookTxt sortString.matches(\"[A-Z]\")");
				bookList.sortLetter = sortString.toUpperCase();
			} else {
				log("addBookTxt !sortString.matches(\"[A-Z]\")");
				bookList.sortLetter = "#";
			}
			bookList.readCount = 0;
			bookList.icon = cpCoverPath;
			
			bookList.sortId = 1;
			bookList.size = 0L;		
			bookList.tag = "未分类";
			bookList.publisher = "";
			
			BookDao bdao = new BookDao();
            bdao.insertBook(context, UserSession.getUSER(), bookList);
			
			BookSummary bookMaps = new BookSummary();
			bookMaps.bookId = saveInfo.bookId;
			bookMaps.cmBookId = saveInfo.cmBookId;
			// The summary row links the book id to its cm id.
			bdao.insertBookSummary(context, bookMaps);
			
			ShelfBookCache.getInstance(context).addBook(bookList);
			log("addBookMeb end");
		}
	}

	private void showToast(Context context, String msg) {
		new Handler(Looper.getMainLooper()).post(new SaveToastTask(this, context, msg));
	}
	
	/**
	 * Each rejected input ends the call without a callback, and a missing file path or listener
	 * also clears the book's pay-needed flag. A null context is only logged.
	 */
	public void saveBook(Context context, SaveInfo saveInfo, SaveCallback listener) {
		log("saveBook  start");
		if (context == null) {
			log("saveBook  context == null");
			return;
		}
		if (saveInfo == null) {
			showToast(context, "error:10086401");
			return;
		}
		if (TextUtils.isEmpty(saveInfo.filePath)) {
			BookDownLoadUtil.setPayNeeded(saveInfo.bookId, false);
			showToast(context, "error:10086402");
			return;
		}
		
		if (listener == null) {
			BookDownLoadUtil.setPayNeeded(saveInfo.bookId, false);
			showToast(context, "error:10086403");
			return;
		}
		
		saveBookFile(context, saveInfo, listener, new SaveResult());
		log("saveBook  end");
	}

	/**
	 * Same checks as saveBook, except there is no file path check and no pay-needed flag is
	 * cleared.
	 */
	public void saveChapter(Context context, DownloadResult downloadResult, SaveCallback listener) {
		log("saveChapter  start");
		if (context == null) {
			log("saveBook  context == null");
			return;
		}
		if (downloadResult == null) {
			showToast(context, "error:10086401");
			return;
		}
		if (listener == null) {
			showToast(context, "error:10086403");
			return;
		}
		saveChapterFile(context, downloadResult, new SaveResult(), listener);
		log("saveChapter  end");
	}

}
