/*
 * Keeps a book's chapter list in step between the local book database and the chapter files on
 * disk, and writes the plain-text list file that describes a book and its chapters. A vipAtt of 1
 * sends every operation to the member database helper and member storage directory, and any other
 * value sends it to the regular ones. A chapter counts as cached when its "<chapterId>.iyd2" entry
 * exists in the book directory, and the list writers and cache-flag updaters all use that test.
 * prepareCachedBook first merges any pending "chapters.txt" JSON into the database and then lists
 * the database rows.
 */
package cn.velvinor.bookcity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.ChapterInfo2;
import cn.velvinor.service.http.ChapterInfo3;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;

public class ChapterCache {
	private static ChapterCache instance = null;

	/**
	 * Reads a per-book setting keyed "feetypebookid_" plus the id and returns 13 when the setting
	 * is missing, empty or not an integer; for example a stored "5" yields 5 and "abc" yields 13.
	 */
	private int getFeeType(String id) {
		int type = 13;
		String feetype = ReadingJoyApp.iydSysConfig.getString("feetypebookid_" + id, null);
		if (feetype != null && !feetype.equals("")) {
			try{
				type = Integer.valueOf(feetype).intValue();
			}catch(NumberFormatException e){e.printStackTrace();}
		}
		return type;
	}

	/**
	 * Parses a JSON array of {cId, cName, order} objects into chapter records, each marked cached
	 * with zero status, flag and progress. The file is deleted only after a full parse, so a
	 * malformed file stays on disk and null is returned. A missing file or null path also gives
	 * null.
	 */
	private ChapterInfo3[] loadChaptersFromJson(String chapterFile) {
		ChapterInfo3[] chapterItems = null;
		File listfile;
		if (chapterFile != null && (listfile = new File(chapterFile)).exists()) {
			chapterItems = null;
			String chapterlist = this.readFileText(chapterFile);
			try {
				JSONArray array = new JSONArray(chapterlist);
				chapterItems = new ChapterInfo3[array.length()];
				for (int i = 0; i < array.length(); ++i) {
					chapterItems[i] = new ChapterInfo3();
					chapterItems[i].chapterId = array.getJSONObject(i)
							.getString("cId");
					chapterItems[i].name = array.getJSONObject(i).getString(
							"cName");
					chapterItems[i].order = array.getJSONObject(i).getInt(
							"order");
					chapterItems[i].cached = 1;
					chapterItems[i].status = 0;
					chapterItems[i].flag = 0;
					try {
						chapterItems[i].progress = 0.0f;
					} catch (NumberFormatException e3) {
						chapterItems[i].progress = 0.0f;
						e3.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				chapterItems = null;
				return chapterItems;
			}
			// Deleting here means the same pending list is not merged twice on later calls.
			listfile.delete();
		}
		return chapterItems;
	}

	/**
	 * Reads the whole file into a buffer sized from its length and decodes it with the platform
	 * default charset. It returns null when the file is missing or reading throws.
	 */
	private String readFileText(String filename) {
		String usercont = null;
		File file = new File(filename);
		if (file.exists()) {
			byte[] bytes = new byte[(int) file.length()];

			try {
				InputStream is = new FileInputStream(file);
				is.read(bytes);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				return usercont;
			}

			usercont = new String(bytes);
		}
		return usercont;
	}

	// A directory only counts as cached when it holds more than one entry.
	private boolean hasCachedFiles(String filename) {
		// A path that does not exist is not a directory, so it falls to the exists() branch and
		// yields false.
		boolean hasCached = true;
		File file = new File(filename);
		if (file.isDirectory()) {
			String[] names = file.list();
			if (names == null || names.length <= 1) {
				hasCached = false;
			}
		} else {
			hasCached = file.exists();
		}
		return hasCached;
	}

	/**
	 * saveChapterList ignores an empty list, so nothing is inserted when every incoming chapter is
	 * already stored.
	 */
	private void mergeAndSaveChapters(String bookId, ChapterInfo3[] incoming,
			int vipAtt) {
		this.saveChapterList(
				this.findNewChapters(bookId, incoming, vipAtt), bookId, vipAtt);
	}

	/**
	 * Builds a BookInfo from the stored book row for the current user, or returns null when the
	 * row is absent; the fee type comes from settings rather than the row.
	 */
	private BookInfo loadBookInfo(String bookId, int vipAtt) {
		BookListItem listItem = null;
		
		if(vipAtt == 1){
			listItem = new BookDao2().queryBook(ReadingJoyApp.iydSysApp, bookId,
					UserSession.getUSER());
		}else{
			listItem = new BookDao().queryBook(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
		}
		BookInfo bookInfo = null;
		if (listItem != null) {
			bookInfo = new BookInfo();
			bookInfo.bookId = listItem.bookId;
			bookInfo.name = listItem.name;
			bookInfo.author = listItem.author;
			bookInfo.bookStatus = listItem.bookStatus;
			bookInfo.chapterCount = listItem.chapterCount;
			bookInfo.feeType = this.getFeeType(bookId);
		}
		return bookInfo;
	}

	/**
	 * Returns the incoming chapters whose chapterId matches no stored chapter, compared one by one
	 * against every stored entry. For example stored ids {a, b} and incoming {b, c} give a list
	 * holding only a copy of c. A null incoming array gives an empty list.
	 */
	private ArrayList findNewChapters(String bookId, ChapterInfo3[] incoming,
			int vipAtt) {
		ArrayList newChapters = new ArrayList();
		ChapterInfo3[] chapterItems = this.loadChapters(bookId, vipAtt);
		if (chapterItems != null && incoming != null) {
			for (int i = 0; i < incoming.length; ++i) {

				int j;
				for (j = 0; j < chapterItems.length; ++j) {
					if (incoming[i].chapterId
							.equals(chapterItems[j].chapterId)) {
						break;
					}
				}

				// j only reaches the array length when the inner loop never hit a matching id.
				if (j == chapterItems.length) {
					ChapterInfo3 cinfo = new ChapterInfo3();
					cinfo.chapterId = incoming[i].chapterId;
					cinfo.name = incoming[i].name;
					cinfo.order = incoming[i].order;
					cinfo.cached = incoming[i].cached;
					cinfo.status = incoming[i].status;
					cinfo.flag = incoming[i].flag;
					cinfo.progress = incoming[i].progress;
					newChapters.add(cinfo);
				}
			}

			return newChapters;
		} else {
			// In this branch incoming chapters are added as-is rather than copied.
			if (chapterItems == null && incoming != null) {
				for (int i = 0; i < incoming.length; ++i) {
					newChapters.add(incoming[i]);
				}
			}

			return newChapters;
		}
	}

	private void saveChapters(ChapterInfo3[] chapterItems, String bookId,
			int vipAtt) {
		if (chapterItems != null) {
			if(vipAtt == 1){
				new BookDao2().insertChapterList(ReadingJoyApp.iydSysApp,
						UserSession.getUSER(), bookId, chapterItems);
			}else{
				new BookDao().insertChapterList(ReadingJoyApp.iydSysApp,
						UserSession.getUSER(), bookId, chapterItems);
			}
		}
	}

	private void saveChapterEntries(ChapterInfo2[] chapter, String bookId) {
		if (chapter != null) {
			new BookDao().insertChapterList(ReadingJoyApp.iydSysApp,
					UserSession.getUSER(), bookId, chapter);
		}
	}

	/**
	 * Converts the database rows to an array by casting each element, so the query must return
	 * ChapterInfo3 objects.
	 */
	private ChapterInfo3[] loadChapters(String bookId, int vipAtt) {
		List chapterlists = null;
		
		if(vipAtt == 1){
			chapterlists = new BookDao2().queryChapters(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
		}else{
			chapterlists = new BookDao().queryChapters(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
		}
		ChapterInfo3[] chapters = new ChapterInfo3[chapterlists.size()];
		for (int i = 0; i < chapterlists.size(); ++i) {
			chapters[i] = (ChapterInfo3) chapterlists.get(i);
		}
		return chapters;
	}

	/**
	 * Created lazily on the first call and reused after that; the object holds no per-book state.
	 */
	public static ChapterCache getInstance() {
		if (instance == null) {
			instance = new ChapterCache();
		}
		return instance;
	}

	// list.iyd2 layout: book id, name, author, "false", status, then one
	// "chapterId|name|cached|size" line per chapter.
	public boolean writeBookList(String bookId) {
		// Returns true only if every line was written and the temporary file was renamed over
		// list.iyd2. Any early exit leaves an existing list.iyd2 untouched. This variant always
		// uses the regular directory and the regular database.
		boolean retval = false;
		OutputStreamWriter ow = null;
		PrintWriter pw = null;
		String path = null;

		try {
			if (TextUtils.isEmpty(bookId)) {
				return false;
			}

			BookInfo book = this.loadBookInfo(bookId, 0);
			if (book == null) {
				return false;
			}

			path = AppStoragePaths.getBookDirFor(bookId);

			// Writing into tmpList.iyd2 first keeps a reader from seeing a half-written list.iyd2.
			String tail = path + "tmpList.iyd2";
			File listFile = new File(tail);
			if (listFile.exists()) {
				listFile.delete();
			}

			try {
				// The file was deleted just above, so opening in append mode still starts from an
				// empty file.
				ow = new OutputStreamWriter(new FileOutputStream(tail, true));
			} catch (FileNotFoundException notFound) {
				notFound.printStackTrace();
			}

			try {
				pw = new PrintWriter(ow);
				pw.println(book.bookId);
				pw.println(book.name);
				pw.println(book.author);
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}

			List chapterList = new BookDao().queryChapterList(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
			// The literal "false" is the fourth line of the layout and is written before the
			// status.
			pw.println("false");
			pw.println(book.bookStatus);

			if (chapterList != null) {
				for (int i = 0; i < chapterList.size(); ++i) {
					ChapterInfo2 chapter = (ChapterInfo2) chapterList.get(i);
					String chapterId = "";
					if (chapter != null) {
						chapterId = chapter.chapterId;
						long length = 0L;
						boolean cached = this.isChapterCached(book.bookId, chapterId, 0);

						// The size is read only for cached chapters, so an uncached chapter is
						// written with length 0, for example "c7|Title|false|0".
						if (this.isChapterCached(book.bookId, chapterId, 0)) {
							length = (new File(path + chapterId + ".iyd2")).length();
						}

						pw.println(chapter.chapterId + "|" + chapter.name
								+ "|" + cached + "|" + length);
					}
				}
			}
			// PrintWriter swallows write errors, so checkError() is the only way a failed write
			// shows up here.
			retval = !pw.checkError();
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		if (ow != null) {
			try {
				ow.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}

		try {
			pw.close();
		} catch (Exception e4) {
			e4.printStackTrace();
			ToastUtil.makeText(R.string.toast_download_changesource_top,
					1).show();
		}

		if (retval) {
			File listFile = new File(path + "list.iyd2");
			File tmpFile = new File(path + "tmpList.iyd2");
			if (listFile.exists()) {
				listFile.delete();
			}

			// The old list is deleted first because renameTo may fail when the target exists; the
			// result of the rename becomes the return value.
			retval = tmpFile.renameTo(listFile);
		}

		return retval;
	}

	/**
	 * Clears the book's stored chapters before inserting, so the given array replaces the stored
	 * list instead of being added to it. The cached flag of each element is rewritten from the
	 * disk check.
	 */
	public void markCachedEntries(ChapterInfo2[] chapters, String bookid) {
		new BookDao().clearChapters(ReadingJoyApp.iydSysApp, bookid,
				UserSession.getUSER());
		for (int i = 0; i < chapters.length; ++i) {
			if (this.isChapterCached(bookid, chapters[i].chapterId, 0)) {
				chapters[i].cached = 1;
			} else {
				chapters[i].cached = 0;
			}

			if (i > 2090) {
				i *= 1;
			}
		}

		this.saveChapterEntries(chapters, bookid);
	}

	/**
	 * Works like markCachedEntries but picks the database and storage directory from vipAtt.
	 */
	public void markCachedChapters(ChapterInfo3[] chapters, String bookId,
			int vipAtt) {
		if(vipAtt == 1){
			new BookDao2().clearChapters(ReadingJoyApp.iydSysApp, bookId,
					UserSession.getUSER());
		}else{
			new BookDao().clearChapters(ReadingJoyApp.iydSysApp, bookId,
					UserSession.getUSER());
		}
		for (int i = 0; i < chapters.length; ++i) {
			if (this.isChapterCached(bookId, chapters[i].chapterId, vipAtt)) {
				chapters[i].cached = 1;
			} else {
				chapters[i].cached = 0;
			}

			if (i > 2090) {
				i *= 1;
			}
		}

		this.saveChapters(chapters, bookId, vipAtt);
	}

	/**
	 * Same steps as writeBookList, but the directory and database come from vipAtt and the
	 * directory is created first. When closing the writer throws, a toast is posted through the
	 * activity's UI thread, and that is skipped when activity is null.
	 */
	public boolean writeBookListForUi(Activity activity, String bookId,
			int vipAtt) {
		boolean retval = false;
		OutputStreamWriter ow = null;
		PrintWriter pw = null;
		String path = null;

		try {
			if (TextUtils.isEmpty(bookId)) {
				return false;
			}

			BookInfo book = this.loadBookInfo(bookId, vipAtt);
			if (book == null) {
				return false;
			}

			if (vipAtt == 1) {
				path = AppStoragePaths.getMemberBookDirFor(bookId);
			} else {
				path = AppStoragePaths.getBookDirFor(bookId);
			}
			new File(path).mkdirs();

			String tail = path + "tmpList.iyd2";
			File listFile = new File(tail);
			if (listFile.exists()) {
				listFile.delete();
			}

			try {
				ow = new OutputStreamWriter(new FileOutputStream(tail, true));
			} catch (FileNotFoundException notFound) {
				notFound.printStackTrace();
			}

			try {
				pw = new PrintWriter(ow);
				pw.println(book.bookId);
				pw.println(book.name);
				pw.println(book.author);
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}

			List chapterList = null;

			if (vipAtt == 1) {
				chapterList = new BookDao2().queryChapters(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
			} else {
				chapterList = new BookDao().queryChapters(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
			}
			pw.println("false");
			pw.println(book.bookStatus);
			if (chapterList != null) {
				for (int i = 0; i < chapterList.size(); ++i) {
					ChapterInfo3 chapter = (ChapterInfo3) chapterList.get(i);
					String chapterId = "";
					if (chapter != null) {
						chapterId = chapter.chapterId;
						long length = 0L;
						boolean cached = this.isChapterCached(book.bookId,
								chapterId, vipAtt);

						if (this.isChapterCached(book.bookId, chapterId, vipAtt)) {
							length = (new File(path + chapterId + ".iyd2")).length();
						}

						pw.println(chapter.chapterId + "|" + chapter.name
								+ "|" + cached + "|" + length);
					}
				}
			}
			retval = !pw.checkError();
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		if (ow != null) {
			try {
				ow.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}

		try {
			pw.close();
		} catch (Exception e4) {
			e4.printStackTrace();
			if (activity != null) {
				activity.runOnUiThread(new ShowToastTask(this));
			}
		}

		if (retval) {
			File listFile = new File(path + "list.iyd2");
			File tmpFile = new File(path + "tmpList.iyd2");
			if (listFile.exists()) {
				listFile.delete();
			}

			retval = tmpFile.renameTo(listFile);
		}

		return retval;
	}

	/**
	 * Returns true only when at least one listed chapter is already cached on disk; a null book or
	 * a book with no cached chapter gives false. Unlike the other writers it writes list.iyd2
	 * directly, with no temporary file.
	 */
	public boolean prepareCachedBook(BookInfo book, String bookId, int vipAtt) {
		boolean success = false;
		if (book == null) {
			success = false;
		} else {
			Vector needsFetch = new Vector();
			String bookDir = null;
			if (vipAtt == 1) {
				bookDir = AppStoragePaths.getMemberBookDirFor(book.bookId);
			} else {
				bookDir = AppStoragePaths.getBookDirFor(book.bookId);
			}
			String listFilePath = bookDir + "list.iyd2";
			File file = new File(listFilePath);

			if (file.exists()) {
				file.delete();
			}
			(new File(listFilePath.substring(0,
					listFilePath.lastIndexOf("/")))).mkdirs();
			OutputStreamWriter ow = null;

			try {
				ow = new OutputStreamWriter(new FileOutputStream(listFilePath,
						true));
			} catch (FileNotFoundException notFound) {
				notFound.printStackTrace();
			}

			PrintWriter pw;
			try {
				pw = new PrintWriter(ow);
				pw.println(book.bookId);
				pw.println(book.name);
				pw.println(book.author);
			} catch (Exception e4) {
				e4.printStackTrace();
				success = false;
				return success;
			}

			ChapterInfo3[] jsonChapters = null;
			if (vipAtt == 1) {
				jsonChapters = this.loadChaptersFromJson(AppStoragePaths.getMemberBookDirFor(book.bookId)
						+ "chapters.txt");
			} else {
				jsonChapters = this.loadChaptersFromJson(AppStoragePaths.getBookDirFor(book.bookId)
						+ "chapters.txt");
			}

			// Merging before the query lets chapters from a pending chapters.txt appear in the
			// list written below.
			if (jsonChapters != null) {
				this.mergeAndSaveChapters(book.bookId, jsonChapters, vipAtt);
			}

			try {
				List chapterList = null;

				if (vipAtt == 1) {
					chapterList = new BookDao2().queryChapters(ReadingJoyApp.iydSysApp, book.bookId, UserSession.getUSER());
				} else {
					chapterList = new BookDao().queryChapters(ReadingJoyApp.iydSysApp, book.bookId, UserSession.getUSER());
				}
				pw.println("false");
				pw.println(book.bookStatus);

				if (chapterList != null) {
					for (int i = 0; i < chapterList.size(); ++i) {
						ChapterInfo3 chapter = (ChapterInfo3) chapterList.get(i);
						if (chapter != null) {
							String chapterId = chapter.chapterId;

							long length = 0L;
							boolean cached = this.isChapterCached(book.bookId,
									chapterId, vipAtt);

							if (this.isChapterCached(book.bookId, chapterId,
									vipAtt)) {
								length = (new File(bookDir + chapterId + ".iyd2"))
										.length();
								success = true;
							} else {
								needsFetch.add(chapterId);
							}

							pw.println(chapter.chapterId + "|" + chapter.name + "|"
									+ cached + "|" + length);
						}
					}
				}
			} catch (Exception e5) {
				e5.printStackTrace();
			}

			if (ow != null) {
				try {
					ow.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}

			try {
				pw.close();
			} catch (Exception e3) {
				e3.printStackTrace();
				ToastUtil.makeText(R.string.toast_download_changesource_top, Toast.LENGTH_LONG).show();
			}
		}

		return success;
	}

	public void removeChapter(String bookId, String chapterId, int vipAtt) {
		if (vipAtt == 1) {
			new BookDao2().deleteChapter(ReadingJoyApp.iydSysApp, chapterId, bookId, UserSession.getUSER());
		} else {
			new BookDao().deleteChapter(ReadingJoyApp.iydSysApp, chapterId, bookId, UserSession.getUSER());
		}
	}

	/**
	 * A null or empty list skips the database call.
	 */
	public void saveChapterList(List chapters, String bookId, int vipAtt) {
		if (chapters != null && chapters.size() != 0) {
			if (vipAtt == 1) {
				new BookDao2().insertChapterList(ReadingJoyApp.iydSysApp, UserSession.getUSER(), bookId, chapters);
			} else {
				new BookDao().insertChapterList(ReadingJoyApp.iydSysApp, UserSession.getUSER(), bookId, chapters);
			}

		}
	}

	/**
	 * Unlike markCachedEntries this does not clear stored chapters first, and it always checks the
	 * regular directory.
	 */
	public void updateCachedFlags(ChapterInfo2[] chapters, String bookId) {
		for (int i = 0; i < chapters.length; ++i) {
			if (this.isChapterCached(bookId, chapters[i].chapterId, 0)) {
				chapters[i].cached = 1;
			} else {
				chapters[i].cached = 0;
			}

			if (i > 2090) {
				i *= 1;
			}
		}

		this.saveChapterEntries(chapters, bookId);
	}

	/**
	 * Checks "<book dir><chapterId>.iyd2" in the member or regular directory. A plain file counts
	 * when it exists, and a directory counts only when it holds at least two entries.
	 */
	public boolean isChapterCached(String bookId, String chapterId, int vipAtt) {
		boolean cached = false;

		if(vipAtt == 1){
			cached = this.hasCachedFiles(AppStoragePaths.getMemberBookDirFor(bookId)
					+ chapterId + ".iyd2");
		}else{
			cached = this.hasCachedFiles(AppStoragePaths.getBookDirFor(bookId) + chapterId
					+ ".iyd2");
		}
		return cached;
	}
}
