/*
 * Drives a book's table of contents inside a reader screen. It holds the chapter list, builds one
 * of two adapters depending on feeType, tells downloaded chapters from missing ones, and either
 * opens a chapter or starts BookDownloadService for it. Callers construct it, fill it through
 * setChapterList or readArguments, and only then call setupAdapters, which also creates the
 * mInflater used by the rows. Row listeners and DownloadStatusListener read and write its package
 * fields directly. fileCount, taken at adapter setup, lets openChapter reload the book view when
 * files on disk have changed since then.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChapterListController {
	
	Context mContext;

	BookView bookView;
	
	LayoutInflater mInflater;
	
	/**
	 * Null until readArguments sets it; while it is null, downloadChapter does nothing.
	 */
	String bookId;
	
	cn.velvinor.service.http.BookInfo bookInfo;
	
	List chapterList = new ArrayList();
	
	private ChapterListController self;
	
	/**
	 * Set from "isend"; when true, the lists scroll to the last chapter instead of to chapterId.
	 */
	private boolean isEnd;
	
	/**
	 * A value of 1 selects the second adapter and list; any other value uses ChapterListAdapter.
	 */
	int feeType;
	
	/**
	 * Chapter to highlight and scroll to, taken from the "chapterid" argument.
	 */
	String chapterId;
	
	/**
	 * Set from "wherecome"; "reader" or "thmenu" make openChapter jump within the current BookView
	 * instead of starting ReaderActivity.
	 */
	private String fromPage; 
	
	private float density;
	
	/**
	 * 1 checks downloads against BookReadManager's chapter list and opens chapters through it;
	 * other values look for .iyd2 files on disk.
	 */
	int readMode = 0;
	
	/**
	 * Entry count of the book's .iyd directory at the last adapter setup or refresh, compared in
	 * openChapter.
	 */
	private int fileCount;
	
	/**
	 * Set by ChapterClickListener, together with selectedPosition, just before a download is
	 * requested.
	 */
	String selectedChapterId = null;
	
	/**
	 * 1 selects BookDao2, the member book directory and the "meber_fragment_toc" fragment; other
	 * values use BookDao, the normal directory and "fragment_toc".
	 */
	int workDir = 0;
	
	int selectedPosition;
	
	SecondChapterListAdapter secondAdapter;
	
	ChapterListAdapter chapterAdapter;
	
	private ListView chapterListView;
	
	private ListView secondListView;

	/**
	 * Only this constructor keeps the reader's BookView; the WebReaderActivity one leaves bookView
	 * null, which disables in-place chapter jumps and reloads.
	 */
	public ChapterListController(ReaderActivity context, List chapterList, int readMode, int workDir, ListView chapterListView, ListView secondListView) {
		mContext = context;
		bookView = context.getBookView();
		// A null list leaves chapterList empty, so readArguments will later load the chapters from
		// the database.
		if(chapterList!=null){
			this.chapterList.clear();
			this.chapterList.addAll(chapterList);
		}
		self = this;
		this.readMode = readMode;
		this.workDir = workDir;
		this.chapterListView = chapterListView;
		this.secondListView = secondListView;
	}
	
	public ChapterListController(WebReaderActivity context, List chapterList, int readMode, int workDir, ListView chapterListView, ListView secondListView) {
		mContext = context;
		if(chapterList!=null){
			this.chapterList.clear();
			this.chapterList.addAll(chapterList);
		}
		self = this;
		this.readMode = readMode;
		this.workDir = workDir;
		this.chapterListView = chapterListView;
		this.secondListView = secondListView;
	}
	
	/**
	 * A directory counts as content only with at least two entries, and any other path counts if
	 * it exists. For example, a directory holding one file gives false, one holding two files
	 * gives true, and a missing path gives false.
	 */
	private boolean hasLocalContent(String file) {
		boolean result = true;
		File f = new File(file);
		if (f.isDirectory()) {
			String f_list[] = f.list();
			if (f_list == null || f_list.length <= 1) {
				result = false;
			}
		} else {
			return f.exists();
		}
		return result;
	}

	/**
	 * Returns the first position whose chapterId matches, or 0 when chapterid is null or not
	 * found, so callers cannot tell the first chapter from a missing one.
	 */
	final int indexOfChapter(String chapterid) {
		if (chapterid != null) {
			for (int i = 0; i < chapterList.size(); i++) {
				if (chapterid.equals(((cn.velvinor.service.http.ChapterInfo3) chapterList.get(i)).chapterId))
					return i;
			}
		}
		return 0;
	}
	
	private int countBookFiles(String bookId) {
		// Path is booksDir + bookId + ".iyd/"; a missing directory or a failed listing counts as
		// 0.
		File f = new File(( AppStoragePaths.booksDir) + bookId + ".iyd" + "/");
		if (f.exists() && f.isDirectory()) {
			File fs[] = f.listFiles();

			if (fs != null) {
				return fs.length;
			}
		}
		return 0;
	}
	
	/**
	 * Inserts a read record stamped with the current time in milliseconds for the current user,
	 * then calls ShelfBookCache.saveById for the same id.
	 */
	private void saveReadRecord(String bookid) {
		BookDao bookDao = new BookDao();
		/**加入记录****/
		bookDao.insertBook(mContext, System.currentTimeMillis() + "", bookid, UserSession.getUSER());
		/** 更新缓存 */
		ShelfBookCache.getInstance(mContext).saveById(bookid);
	}
	
	/**
	 * Builds a BookInfo from the current user's BookDao row, copying id, name, summary, author,
	 * status and chapter count. Returns null for a null or empty id or when no row exists.
	 */
	final cn.velvinor.service.http.BookInfo loadBookInfo(String bookId) {
		cn.velvinor.service.http.BookInfo result = null;
		if (bookId != null && !bookId.equals("")) {
			BookListItem book = (new BookDao()).queryBook(mContext, bookId, UserSession.getUSER());
			if (book != null) {
				result = new cn.velvinor.service.http.BookInfo();
				result.bookId = book.bookId;
				result.name = book.name;
				result.summary = book.summary;
				result.author = book.author;
				result.bookStatus = book.bookStatus;
				result.chapterCount = book.chapterCount;
			}
		}
		return result;
	}
	
	private List loadChapters(String bookId) {
		// workDir 1 reads chapters through BookDao2; any other value reads them through BookDao.
		return (workDir == 1) ? (new BookDao2()).queryChapters(mContext, bookId, UserSession.getUSER()) : (new BookDao()).queryChapters(mContext, bookId, UserSession.getUSER());
	}
	
	/**
	 * Returns null for a null or empty id; otherwise the directory depends on workDir.
	 */
	final String buildBookPath(String bookId) {
		if(bookId != null && !bookId.equals("")) {
			if(workDir==1) {
				return AppStoragePaths.getMemberBookDirFor(bookId);
			} else {
				return AppStoragePaths.getBookDirFor(bookId);

			}
		}
		return null;
	}
	
	@SuppressWarnings("deprecation")
	final void openChapter(String file, cn.velvinor.service.http.BookInfo book, String chapterId) {
		// An in-place jump needs a caller page of "reader" or "thmenu", a BookView and a chapter
		// id; in every other case ReaderActivity is started.
		if(("reader".equals(fromPage) || "thmenu".equals(fromPage)) && bookView != null && chapterId != null) {
			// A changed entry count in the book directory means chapter files were added or
			// removed, so content is reloaded before gotoChapter.
			if(fileCount != countBookFiles(bookId)) {
				bookView.reloadContent();
				bookView.invalidate();
			}
			bookView.gotoChapter(chapterId);
			bookView.setChapterChanged(true);
			bookView.postInvalidate();
			if(workDir==1){
				((IydBaseActivity) mContext).popFg("meber_fragment_toc");
			}else{
				((IydBaseActivity) mContext).popFg("fragment_toc");
			}
			// After the table-of-contents fragment is closed, a "login_open_pop" broadcast goes to
			// whatever receivers registered for that action.
			Intent intent = new Intent();
			intent.setAction("login_open_pop");
			mContext.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing ReaderActivity in
			// the task instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(mContext, ReaderActivity.class);
			// With a null file the intent names only the class; with a file, the read record is
			// saved first, so book must be non-null here.
			if(file != null) {
				saveReadRecord(book.bookId);
				intent.setAction("android.intent.action.VIEW");
				Bundle b = new Bundle();
				b.putString("bookname", book.name);
				b.putString("origin", "interior");
				if(chapterId != null) {
					b.putString("chapterid", chapterId);
				}
				b.putInt("work_dir", workDir);
				b.putString("bookId", book.bookId);
				intent.putExtras(b);
				// The book directory path becomes the intent's data URI.
				intent.setData(android.net.Uri.parse(file));
			}
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Scrolls to the last row when isEnd is set, otherwise to the index of chapterId, which is 0
	 * when chapterId is null or unknown.
	 */
	private void selectCurrentInChapterList(){
		if(chapterListView != null && chapterAdapter != null){
			chapterListView.setSelected(true);
			int pos = 0;
			if(isEnd){
				pos = chapterList.size() - 1;
			}else{
				if(chapterId != null){
					pos = indexOfChapter(chapterId);
				}
			}
			chapterListView.setSelection(pos);
		}
	}
	
	/**
	 * Same selection rule as selectCurrentInChapterList, applied to the second list.
	 */
	private void selectCurrentInSecondList(){
		if(secondAdapter != null && secondListView != null){
			secondListView.setSelected(true);
			int pos = 0;
			if(isEnd){
				pos = chapterList.size() - 1;
			}else{
				if(chapterId != null){
					pos = indexOfChapter(chapterId);
				}
			}
			secondListView.setSelection(pos);
		}
	}
	
	/**
	 * readMode 1 asks the database; otherwise the path is buildBookPath(bookid) + chapterid +
	 * ".iyd2". For example, directory D and chapter c7 give Dc7.iyd2, checked with
	 * hasLocalContent.
	 */
	final boolean isChapterDownloaded(String bookid, String chapterid) {
		boolean result = false;
		if(readMode==1) {
			result = isChapterInDatabase(bookid, chapterid);
		} else {
			String path = (new StringBuilder()).append(buildBookPath(bookid)).append(chapterid).append(".iyd2").toString();
			result = hasLocalContent(path);
		}
		return result;
	}
	
	/**
	 * Loads the book's chapter list through BookReadManager for this workDir and scans it for that
	 * id; empty ids, a null list or no match give false.
	 */
	private boolean isChapterInDatabase(String bookid, String chapterid) {
		boolean result = false;
		if(bookid != null && !bookid.equals("") && chapterid != null && !chapterid.equals("")) {
			BookReadManager b = new BookReadManager(mContext, workDir);
			
			List list = b.getChapterList(bookid);
			if(list != null) {
				for(Iterator iterator = list.iterator(); iterator.hasNext();)
				{
					cn.velvinor.webreader.model.ChapterItem item = (cn.velvinor.webreader.model.ChapterItem)iterator.next();
					if(item != null && chapterid.equals(item.chapterId))
					{
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Requests one chapter from BookDownloadService, and does nothing while bookId is unset. It
	 * refuses with a toast while the book is already downloading or storage is unavailable.
	 * Otherwise it shows the network dialog and stores a DownloadStatusListener for this chapter
	 * under bookId in the activity's mDownloadHashMap, then starts the service.
	 */
	@SuppressWarnings("unchecked")
	public void downloadChapter(int position, String chapter){
		
			if (bookId != null) {
				if (BookDownLoadUtil.isDownloading(bookId)) {
					ToastUtil.makeText(2131362546,Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (!AppStoragePaths.isAvailable()) {
					ToastUtil.makeText(2131362142, Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				
				
				((IydBaseActivity) mContext).showGetNetDataDialog(bookId);
				((IydBaseActivity) mContext).mDownloadHashMap.put(bookId, new DownloadStatusListener(self, chapter));
				
				//开始下载
				Bundle bundle = new Bundle();
				// Besides the book, chapter and workDir, the request carries fixed values:
				// packorder "0", confirmMode "confirm" and getbookinfo true.
				bundle.putString("bookid", bookId);
				bundle.putString("packorder", "0");
				bundle.putString("chapterid", chapter);
				bundle.putString("confirmMode", "confirm");
				bundle.putBoolean("getbookinfo", true);
				bundle.putInt("work_dir", workDir);
				Intent intent = new Intent(mContext, BookDownloadService.class);
				intent.putExtras(bundle);
				mContext.startService(intent);
			}
		
	}
	
	/**
	 * Must run after readArguments or setChapterList, because the adapter constructors read
	 * chapterList and chapterId. With feeType 1 only the second list is shown, otherwise only the
	 * chapter list. fileCount is taken last as the baseline for openChapter.
	 */
	public void setupAdapters() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		density = dm.density;
		mInflater = LayoutInflater.from(mContext);
		if(feeType==1) {
			if(secondListView!=null){
				secondAdapter = new SecondChapterListAdapter(self);
				secondListView.setAdapter(secondAdapter);
				secondListView.setVisibility(View.VISIBLE);
				// Both ListViews must be non-null on this path, because the hidden one is changed
				// without a check.
				chapterListView.setVisibility(View.GONE);
				selectCurrentInSecondList();
			}
		} else {
			if(chapterListView!=null){
				chapterAdapter = new ChapterListAdapter(self);
				chapterListView.setAdapter(chapterAdapter);
				chapterListView.setVisibility(View.VISIBLE);
				secondListView.setVisibility(View.GONE);
				selectCurrentInChapterList();
			}
		}
		fileCount = countBookFiles(bookId);
	}
	
	/**
	 * Works like setupAdapters, but reuses an existing adapter and only reloads its rows, so
	 * download states are checked again. It does not create mInflater, so setupAdapters must have
	 * run once before.
	 */
	public void refreshAdapters() {
		if(feeType==1) {
			if(secondListView!=null){
				if(secondAdapter==null){
					secondAdapter = new SecondChapterListAdapter(self);
					secondListView.setAdapter(secondAdapter);
				}else{
					secondAdapter.reloadItems();
				}
				secondListView.setVisibility(View.VISIBLE);
				chapterListView.setVisibility(View.GONE);
				selectCurrentInSecondList();
			}
		} else {
			if(chapterListView!=null){
				if(chapterAdapter==null){
					chapterAdapter = new ChapterListAdapter(self);
					chapterListView.setAdapter(chapterAdapter);
				}else{
					chapterAdapter.reloadItems();
				}				
				chapterListView.setVisibility(View.VISIBLE);
				secondListView.setVisibility(View.GONE);
				selectCurrentInChapterList();
			}
		}
		fileCount = countBookFiles(bookId);
	}
	
	/**
	 * A null list keeps the current chapters; otherwise the elements are copied into the held
	 * list. Returns this for chaining.
	 */
	public ChapterListController setChapterList(List chapterList){
		if (chapterList != null) {
			this.chapterList.clear();
			this.chapterList.addAll(chapterList);
		}
		return self;
	}
	
	/**
	 * Reads bookid, bookinfo, feetype, chapterid, isend and wherecome from the bundle. A missing
	 * bookinfo is rebuilt from BookDao, and chapters are loaded from the database only when none
	 * were supplied. A null bundle changes nothing.
	 */
	public ChapterListController readArguments(Bundle extra) {
		if (extra != null) {
			bookId = extra.getString("bookid");
			bookInfo = (cn.velvinor.service.http.BookInfo)extra.getSerializable("bookinfo");
			if (bookInfo == null) {
				bookInfo = loadBookInfo(bookId);
			}
			feeType = extra.getInt("feetype");
			chapterId = extra.getString("chapterid");
			isEnd = extra.getBoolean("isend", false);
			fromPage = extra.getString("wherecome");
			if (chapterList.isEmpty()) {
				List chapters = loadChapters(bookId);
				if(chapters != null) {
					chapterList.addAll(chapters);
				}
			}
		}
		return self;
	}
	

}
