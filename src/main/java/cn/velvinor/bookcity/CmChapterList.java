/*
 * Holds one book's table of contents for the reader and loads its chapters from the local book
 * database, adding file sizes read from a cached chapter index file. A caller builds it with the
 * reader activity and two list views. It then calls readArguments to load the book id, book info,
 * current chapter id and end flag, and then setupChapterList or refreshChapterList to bind the
 * adapter, show the main list, hide the other and scroll to a chapter. openChapter either moves
 * the open book view to a chapter or starts the reader activity. downloadChapter either reads an
 * available chapter directly or starts the download service, with a DownloadStatusListener2 that
 * updates this object's adapter and view as status arrives.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.ChapterInfo2;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;

import com.velvinor.readeriyd.BookView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CmChapterList {
	/**
	 * Set by readArguments from the "bookid" extra; while it is null, downloadChapter does
	 * nothing.
	 */
	String bookId;
	private ListView chapterListView;
	
	/**
	 * Hidden each time the chapter list is shown, so it must be non-null whenever chapterListView
	 * is non-null.
	 */
	private ListView alternateListView;
	/**
	 * Current chapter; restoreSelection scrolls to it unless isEnd is set.
	 */
	String chapterId;
	Context mContext;
	
	/*
	 * 该变量设置为true时，表示打开目录时将显示到最后一章
	 */
	private boolean isEnd;
	
	/**
	 * Taken from the bundle or rebuilt from the database; DownloadStatusListener2 runs its
	 * post-download steps only when this is non-null.
	 */
	BookInfo bookInfo;
	/**
	 * Number of entries in the book's cache directory, recorded when the list is bound;
	 * openChapter compares it with the current count.
	 */
	private int cachedFileCount;
	LayoutInflater mInflater;
	BookView bookView;
	/**
	 * Holds ChapterInfo2 entries, cast on read; its contents are replaced with clear and addAll,
	 * never by reassigning the field.
	 */
	List chapters = new ArrayList();
	/**
	 * Sent as the work_dir extra when DownloadStatusListener2 restarts a download.
	 */
	int workDir = 0;
	private String pendingChapter = null;
	
	/**
	 * Stays null until setupChapterList or refreshChapterList runs with a non-null list view.
	 */
	TocListAdapter adapter;
	
	/**
	 * Copies the given chapters into this object's own list, so the caller's list is not kept; a
	 * null bookView later makes openChapter start an activity instead.
	 */
	public CmChapterList(ReaderActivity activity, List chapters,ListView lv,ListView lv2) {
		mContext = activity;
		
		bookView = activity.getBookView();
		if (chapters != null) {
			this.chapters.clear();
			this.chapters.addAll(chapters);
		}
		chapterListView = lv;
		alternateListView=lv2;
	}
	/**
	 * A directory counts as having content only when it lists at least two entries; an empty,
	 * single-entry or unlistable directory gives false, and any other path gives whether it
	 * exists.
	 */
	private boolean hasContent(String path) {
		File file = new File(path);
		boolean returnValue = true;
		if (file.isDirectory()) {
			String[] list = file.list();
			if (list == null || list.length <= 1) {
				returnValue = false;
			}
		} else {
			returnValue = file.exists();
		}
		return returnValue;
	}
	/**
	 * Linear search by chapterId that returns 0 for a null or unknown id. Example: ids [a, b, c]
	 * give 2 for "c" and 0 for "x", so an unknown chapter selects the first row.
	 */
	final int findChapterIndex(String currentId) {
    	if (currentId != null) {
    		for (int i = 0; i < chapters.size(); i++) {
    			if (currentId.equals(((ChapterInfo2 )chapters.get(i)).chapterId)) {
    				return i;
    			}
    		}
    	}
    	return 0;
    }
    /**
     * Counts the entries in booksDir + bookId + ".iyd/", with no separator inserted before bookId;
     * a missing path, a plain file or a null listing all give 0.
     */
    private int getCachedFileCount(String bookId) {
		int length;
		File file = new File(new StringBuilder(String.valueOf(AppStoragePaths.booksDir)).append(bookId).append(".iyd").append("/").toString());
		if (!file.exists() || !file.isDirectory()) {
			length = 0;
		} else {
			File[] listFiles = file.listFiles();
			length = listFiles != null ? listFiles.length : 0;
		}
		return length;
	}
    /**
     * Stores the open time as a millisecond string, together with the book id and the current
     * user, then updates the shelf cache for the book.
     */
    private void recordBookOpen(String bookId) {
    	new BookDao().insertBook(mContext, new StringBuilder().append(System.currentTimeMillis()).toString(), bookId, UserSession.getUSER());
    	ShelfBookCache.getInstance(mContext).saveById(bookId);
    }

	/**
	 * Returns null for a null or empty id, or when the database has no row for this user; only six
	 * fields are copied into the new BookInfo.
	 */
	private BookInfo loadBookInfo(String id) {
		BookInfo bi = null;
		if (id != null && !id.equals("")) {
			BookListItem book;
			book = new BookDao().queryBook(mContext, id, UserSession.getUSER());
			if (book != null) {
				bi = new BookInfo();
				bi.bookId = book.bookId;
				bi.name = book.name;
				bi.summary = book.summary;
				bi.author = book.author;
				bi.bookStatus = book.bookStatus;
				bi.chapterCount = book.chapterCount;
			}
		}
		return bi;
	}
	
	/**
	 * Takes the chapter list from the database, then overlays per-chapter file sizes parsed from
	 * the book's list.iyd2 file under external storage.
	 */
	private List loadChapterList(String bookId) {
		HashMap hashMap;
		List listChapters;
		String filesDir = Environment.getExternalStorageDirectory().getPath() + "/ReadingjoySwSw/.books";
		listChapters = new BookDao().queryChapterList(mContext, bookId, UserSession.getUSER());

		hashMap = new HashMap();
		FileReader fileReader = null;
		try {
			// If the index file is missing, the exception is caught, the map stays empty and the
			// database list is returned unchanged.
			fileReader = new FileReader(new StringBuilder(String.valueOf(filesDir)).append("/").append(bookId).append(".iyd/list.iyd2").toString());
        	BufferedReader bufferedReader = new BufferedReader(fileReader);
        	String line;
        	int i = 0;
			while (true) {
				line = bufferedReader.readLine();
				if (line != null) {
					// 前5行为文件头
					if (i >= 5) {
						// Each data line is pipe-separated, with field 0 the chapter id and field
						// 3 the size. Example: "c1|x|y|2048" maps c1 to 2048. A short line or a
						// non-numeric size throws, which ends parsing but keeps the entries
						// already read.
						String[] strs = line.split("\\|");
						hashMap.put(strs[0], Long.parseLong(strs[3]));
					}
					i++;
				} else {
					break;
				}
			}
				// Closing the BufferedReader also closes fileReader; the finally block closes it
				// again.
				bufferedReader.close();
				fileReader.close();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (fileReader != null) {
        		try {
        			fileReader.close();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }
        // Only chapters whose id appears in the index get a new fileSize; the rest keep the value
        // from the database.
        if (hashMap.size() > 0) {
			for (int j = 0; j < listChapters.size(); j++) {
				ChapterInfo2 ci = (ChapterInfo2 )listChapters.get(j);
				if (hashMap.containsKey(ci.chapterId)) {
					ci.fileSize = (Long) hashMap.get(ci.chapterId);
					listChapters.set(j, ci);
				}
			}
		}
		
		
        return listChapters;
    }
	
	final String getBookPath(String bookId) {
	    
		// Returns null for a null or empty id; otherwise AppStoragePaths decides the directory.
		return (bookId == null || bookId.equals("")) ? null : AppStoragePaths.getBookDirFor(bookId);
    }

	/**
	 * Static so that DownloadStatusListener2 can log through it too.
	 */
	static void logDebug(String message) {
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "CmChpaterListAdapter " + message, false);
	}
	
	/**
     * 打开指定章节；
     * @param path 章节文件路径
     * @param bookInfo 图书信息
     * @param chapterId
     */
    final void openChapter(String path, BookInfo bookInfo, String chapterId) {
		/*
		 * 目录或书架中打开图书
		 */
		if (bookView == null || chapterId == null) {
			// Used when there is no book view or no chapter. CLEAR_TOP brings back an existing
			// reader; only a non-null path adds the open record, the VIEW action, the extras and
			// the data URI, and then bookInfo must be non-null.
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(mContext, ReaderActivity.class);
			if (path != null) {
		    	recordBookOpen(bookInfo.bookId);
				intent.setAction("android.intent.action.VIEW");
				Bundle bundle = new Bundle();
				bundle.putString("bookname", bookInfo.name);
				bundle.putString("origin", "interior");

				if (chapterId != null) {
					bundle.putString("chapterid", chapterId);
				}
	        
				bundle.putString("bookId", bookInfo.bookId);			
				
				intent.putExtras(bundle);
				intent.setData(Uri.parse(path));
			}
			// With a null path, the intent carries only the target class and the flag.
			mContext.startActivity(intent);
		} else {
			/*
			 * view模式中在目录中打开图书
			 */
			
			//缓存文件数有变化时先刷新
			if(cachedFileCount!=getCachedFileCount(bookId)){
				// Reloads before gotoChapter so that chapter files downloaded since binding are
				// seen. cachedFileCount is not updated here, so each later open reloads again
				// until the list is bound again.
				bookView.reloadContent();
				bookView.invalidate();
			}
			bookView.gotoChapter(chapterId);
			bookView.setChapterChanged(true);
			bookView.postInvalidate();
		}
	}
    /**
     * isEnd selects the last row; otherwise the row of chapterId, or 0. Example: with 10 chapters
     * and isEnd, the selection is 9; with no chapters and isEnd, it is -1.
     */
    private void restoreSelection() {
    	if (chapterListView != null && adapter != null) {
    		chapterListView.setSelected(true);
    		int tempPosition = 0;

    		if(isEnd) {
    			tempPosition = chapters.size() - 1;
    		} else {
    			if (chapterId != null) {
    				tempPosition = findChapterIndex(chapterId);
    			}
       		}
       		chapterListView.setSelection(tempPosition);
    	}
    }

    /** 判断章节文件是否已存在 */
	final boolean hasDownloadedChapter(String bookId, String chapterId) {
		// Path is getBookPath(bookId) + chapterId + ".iyd2", with no separator added between them.
		return hasContent(new StringBuilder(String.valueOf(getBookPath(bookId))).append(chapterId).append(".iyd2").toString());
	}
	
	final void sendSubscribeBroadcast(Context context) {
    	Intent tempIntent = new Intent();
        // setPackage limits delivery to receivers in this app.
        tempIntent.setPackage(context.getPackageName());
        tempIntent.setAction("action.cn.iyd.swsw.cmSubscribe");
        context.sendBroadcast(tempIntent);
    }
	
	public void downloadChapter(TocItem chapterItem) {				
		logDebug("CmChpaterListAdapter BookDownLoad: start");
		if(bookId != null) {
			DownloadStatusListener2 downloadChapter = new DownloadStatusListener2(this, chapterItem);
			BookReadManager brm = new BookReadManager(mContext, 0);
			// true means the chapter was handled without downloading, so only the shelf is
			// refreshed.
			boolean bRead = brm.handleMebChapterRead(bookId, "chapterList", chapterItem.cmChapterId);

			if(!bRead) {
				// mContext must be an IydBaseActivity, otherwise this cast throws.
				IydBaseActivity activity = (IydBaseActivity)mContext;
				activity.showGetNetDataDialog(bookId);
				// Registers the listener under bookId in the activity's download map, from which
				// the listener removes itself after a successful read.
				activity.mDownloadHashMap.put(bookId, downloadChapter);
				Bundle bundle = new Bundle();
				bundle.putString("bookId", chapterItem.bookId);
				bundle.putString("chapterId", chapterItem.chapterId);
				bundle.putString("cmBookId", chapterItem.cmBookId);
				bundle.putString("cmChapterId", chapterItem.cmChapterId);
				// Requests this single chapter, not the whole book.
				bundle.putBoolean("isDownloadAllChapter", false);
				Intent downloadIntent = new Intent();
				downloadIntent.putExtras(bundle);
				downloadIntent.setClass(mContext, CMBookDownloadService.class);
				mContext.startService(downloadIntent);
				logDebug("CmChpaterListAdapter BookDownLoad: end");
			}else{
				ShelfHelper.sendShelfRefresh(mContext, true);
			}
		}
	}
	/**
	 * Always builds a new adapter; the cache count is recorded even when there is no list view.
	 */
	public void setupChapterList() {
		mInflater = LayoutInflater.from(mContext);
		if (chapterListView != null) {
			adapter = new TocListAdapter(this);
			chapterListView.setAdapter(adapter);	
			chapterListView.setVisibility(View.VISIBLE);
			alternateListView.setVisibility(View.GONE);
			
			restoreSelection();
		}
		cachedFileCount=getCachedFileCount(bookId);
	}
    /**
     * Reuses an existing adapter and refreshes it, creating one only on first use.
     */
    public void refreshChapterList() {
		
		if (chapterListView != null) {
			if (adapter == null) {
				adapter = new TocListAdapter(this);
				chapterListView.setAdapter(adapter);
			} else {
				adapter.refresh();
			}
			
			chapterListView.setVisibility(View.VISIBLE);
			alternateListView.setVisibility(View.GONE);
			
			restoreSelection();
    	}	
    	cachedFileCount=getCachedFileCount(bookId);
    }
    /**
     * A null list leaves the current chapters in place; the adapter is not refreshed, and this
     * object is returned so calls can be chained.
     */
    public CmChapterList setChapters(List chapters) {
    	if (chapters != null) {
    		this.chapters.clear();
    		this.chapters.addAll(chapters);
    	}
    	
    	return this;
    }
    
    /**
     * A null bundle changes nothing; otherwise the chapters are cleared and reloaded from the
     * database even if bookId is null.
     */
    public CmChapterList readArguments(Bundle arguments) { 

    	if (arguments != null) {
    		bookId = arguments.getString("bookid");
    		bookInfo = (BookInfo)arguments.getSerializable("bookinfo");
    		if (bookInfo == null) {
    			bookInfo = loadBookInfo(bookId);
    		}
    		chapterId = arguments.getString("chapterid");
        	
    		isEnd = arguments.getBoolean("isend", false);
        	
    		chapters.clear();
    		List loaded = loadChapterList(bookId);
    		if (loaded != null) {
    			chapters.addAll(loaded);
    		}
    	}
    	
    	return this;
    }
}
