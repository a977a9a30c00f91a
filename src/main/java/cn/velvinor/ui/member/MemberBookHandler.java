/*
 * Decides what a tap on a member-shelf book does: open its info page, the notes list, a toast, a
 * download, a confirm popup, or a reader chosen by file type. handleBookClick stores the book in
 * currentBook, and openCurrentBook, the popup and its listeners then read that field, so
 * handleBookClick must run first. Downloads go through BookDownloadService, with a callback
 * registered in the activity under the book id. mContext is cast to IydBaseActivity or Activity
 * throughout, so it must be one of them.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cloud.CloudReadingRecord;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.downloadPdfLib;
import cn.velvinor.provider.sync.BookDbHelper;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.ui.NoteListFragment;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfFragment;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.bookcity.bookinfo;
import com.velvinor.reader.ReadingJoySWSW.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MemberBookHandler{
	private final int baseMode=0;
	/**
	 * openBook resets pdfOpened to false on each call and sets it true only when it launches
	 * MuPDFActivity. It sets readerOpened to false before launching ReaderActivity.
	 */
	public static boolean readerOpened = false;
	public static boolean pdfOpened = false;
	/**
	 * The last tapped book, read by openCurrentBook, openBookInfo and the popup listeners.
	 */
	BookListItem currentBook;
	Context mContext;
	Handler handler = new ToastMessageHandler(this);
	/**
	 * A raw static map from book id to the last tapped BookListItem, filled on each tap.
	 */
	public static Map pendingBooks = new HashMap();
	private ComBinedBookShelfView bookShelfView;
	MemberModel shelfCallback;
	
	public MemberBookHandler(Context context, ComBinedBookShelfView view, MemberModel callback){
		this.mContext = context;
		this.bookShelfView = view;
		this.shelfCallback = callback;
	}

	public MemberBookHandler(Context context, MemberModel callback){
		this.mContext = context;
		this.shelfCallback = callback;
	}
	
	/**
	 * Routes by url. The .pdf and .epub suffixes are matched case-insensitively, while the note
	 * names and the member epub folder are matched case-sensitively. Anything else goes to
	 * ReaderActivity, and the shelf refresh at the end runs on every path.
	 */
	private void openBook(String name, String url, int pageCount, String bookId, String bookStatus){
		shelfCallback.setCurrentBookId(bookId);
		String noteUrl = AppStoragePaths.booksDir + ".iyd/iydbiji.txt";
		if(url != null && !"".equals(url)){
			// 比较结果未使用
			url.equals(noteUrl);
		}
		System.out.println("bookurl: " + url);
		
		pdfOpened = false;
		// url must not be null, because toLowerCase throws here before any branch runs.
		if(url.toLowerCase().endsWith(".pdf")){
			String pdfLibPath = "/data/data/com.velvinor.reader.ReadingJoySWSW/files/libmupdf.so";
			File pdfLibFlie = new File(pdfLibPath);
			// Without the MuPDF native library the book is not opened on this tap. Instead a
			// library download starts, or a toast is shown if one is already running.
			if(!pdfLibFlie.exists()){
				downloadPdfLib downloadPdfLib = new downloadPdfLib(mContext);
				if(downloadPdfLib.getPdfDownloadingFlag()){
					ToastUtil.makeText(R.string.PdfIsDowoloading, 0).show();
				}else{
					downloadPdfLib.downLib();
				}
			}else{
				// This is the only path that sets the flag, so after the call it tells whether a
				// PDF reader was launched.
				pdfOpened = true;
				Intent pdfIntent = new Intent(mContext, MuPDFActivity.class);
				android.net.Uri pdfUri = Uri.parse(url);
				if(bookId != null && !bookId.equals("")){
					shelfCallback.markBookOpened(bookId);
				}
				pdfIntent.setAction(android.content.Intent.ACTION_VIEW);
				pdfIntent.setData(pdfUri);
				mContext.startActivity(pdfIntent);
			}
		}else if(url.toLowerCase().endsWith(".epub")){
			// For example, a url ending in "Book.EPUB" lands here, and its uri is passed as data
			// with work_dir 1.
			android.net.Uri epubUri = Uri.parse(url);
			if(bookId != null && !bookId.equals("")){
				shelfCallback.markBookOpened(bookId);
			}
			Intent epubIntent = new Intent(mContext, WebReaderActivity.class);
			epubIntent.setAction(android.content.Intent.ACTION_VIEW);
			epubIntent.putExtra("work_dir", 1);
			epubIntent.setData(epubUri);
			mContext.startActivity(epubIntent);
		}else if(url.endsWith("iydbiji.iyd") || url.endsWith("iydbiji.txt")){
			((IydBaseActivity)mContext).showIydFragment(NoteListFragment.class, "fragment_member_note_list", true, null);
		}else{
			// Files in the member epub folder that lack an .epub suffix are opened by book id
			// alone, with no data uri.
			if(url.contains("/.memberBooks/epub/")){
				if(bookId != null && !bookId.equals("")){
					shelfCallback.markBookOpened(bookId);
				}
				Intent epubIntent = new Intent(mContext, WebReaderActivity.class);
				epubIntent.setAction(android.content.Intent.ACTION_VIEW);
				epubIntent.putExtra("bookid", bookId);
				epubIntent.putExtra("work_dir", 1);
				mContext.startActivity(epubIntent);
			}else{
				readerOpened = false;
				Intent intent = new Intent();
				intent.setClass(mContext, ReaderActivity.class);
				// If a ReaderActivity is already in the task, the activities above it are closed
				// and it receives this intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (url != null) {
					// Unlike the other branches, this one also treats an id of only whitespace as
					// empty.
					if (bookId != null && !bookId.trim().equals("") && !url.endsWith("iydbiji.iyd") && !url.endsWith("iydbiji.txt")) {
						shelfCallback.markBookOpened(bookId);
					}
					intent.setAction(Intent.ACTION_VIEW);
					Bundle bd = new Bundle();
					bd.putString("bookname", name);
					bd.putString("origin", "interior");
					bd.putInt("work_dir", 1);
					bd.putString("bookId", bookId);
					intent.putExtras(bd);
					intent.setData(Uri.parse(url));
				}
				
				mContext.startActivity(intent);
			}
		}
		ShelfHelper.sendShelfRefresh(mContext, true);
	}
	
	// 会员返回1，否则返回0
	static int isMemberUser(){
		// The subscription is loaded for the current session user on every call, so each request
		// gets the present state.
		return SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed ? 1 : 0;
	}
	
	private void downloadBook(String bookId, String chapterId, boolean saveDirByMemberState){
		// Nothing happens when the id is null or empty or when ShelfHelper reports the book
		// already downloading, so a second tap starts no second request.
		if(bookId!=null&&!bookId.contentEquals("")&&!ShelfHelper.isDownloading(mContext, bookId)){
           	((IydBaseActivity)mContext).showGetNetDataDialog(bookId);
           	((IydBaseActivity)mContext).mDownloadHashMap.put(bookId, new BookDownloadCallback(this, bookId, chapterId));
			// chapterId is either null (no cloud record) or the cloud record's bookId field.
			// saveDirByMemberState is true only in the no-record case.
			Bundle bundle = new Bundle();
			bundle.putString("bookid", bookId);
			bundle.putString("packorder", "0");
			bundle.putString("chapterid", chapterId);
			bundle.putBoolean("getbookinfo", true);
			bundle.putBoolean("bookmark", true);
			bundle.putInt("work_dir", isMemberUser());
			bundle.putBoolean("saveDirByMemberState", saveDirByMemberState);
    		Intent intent = new Intent(mContext, BookDownloadService.class);
    		intent.putExtras(bundle);
    		mContext.startService(intent);
		}
    }
	
	/**
	 * Picks the resume chapter from reading data opened with work dir 1: the last chapter id for
	 * an epub book, otherwise the last downloaded chapter id. Unlike downloadBook, it does not
	 * check whether the book is already downloading.
	 */
	final void downloadBookWithChapter(String bookId){
		if (bookId == null || bookId.contentEquals(""))
			return;
		String chapterId;
		if (new BookReadManager(mContext, 1).isEpubBook(bookId))
			chapterId = new BookReadManager(mContext, 1).getLastChapterId(bookId);
		else
			chapterId = new BookReadManager(mContext, 1).getLastDownloadedChapterId(bookId);
		
       	((IydBaseActivity)mContext).showGetNetDataDialog(bookId);
       	((IydBaseActivity)mContext).mDownloadHashMap.put(bookId, new ChapterDownloadCallback(this, bookId, chapterId));
		// The request itself uses isMemberUser() for work_dir, not the 1 used for the lookups
		// above.
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", "0");
		bundle.putBoolean("getbookinfo", true);
		bundle.putInt("work_dir", isMemberUser());
		bundle.putString("chapterid", chapterId);
		bundle.putBoolean("isDownloadCurChapter", false);
		Intent intent = new Intent(mContext, BookDownloadService.class);
		intent.putExtras(bundle);
		mContext.startService(intent);
		
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * The checks run in order and the first match wins: an info status ("favor", "推荐", "cmfavor"),
	 * a note file, an empty url, a queued download, a running download, and then the local file
	 * and cloud record. For example, a "favor" book opens its info page even when its file exists.
	 */
	public void handleBookClick(BookListItem book) {
		pendingBooks.put(book.bookId, book);
		currentBook=book;
		shelfCallback.setCurrentBookId(book.bookId);
		final String bookId = book.bookId;
		String bookStatus = book.bookStatus;
		// The url is lower-cased only for the note-name test, while File and openBook get the
		// original url.
		String url = book.url == null ? "" : book.url.toLowerCase();
		if ("favor".equals(bookStatus)
				|| "推荐".equals(bookStatus)
				|| "cmfavor".equals(bookStatus)) {// 打开书籍信息
			openBookInfo(book.bookId, book.name);
		}else if (url.endsWith("iydbiji.iyd") || url.endsWith("iydbiji.txt")) {
			((IydBaseActivity)mContext).showIydFragment(NoteListFragment.class, "fragment_member_note_list", true, null);
		} else if (book.url == null || book.url.equals("")) {
			showToast(mContext.getString(R.string.net_invalid));
		} else if(BookDownLoadUtil.containsNotification(book.bookId)){
			showToast(StringUtils.stringSprintf(mContext.getString(R.string.book_is_into_queue),book.name));
		} else if(BookDownLoadUtil.isDownloading(book.bookId)){
			showToast(StringUtils.stringSprintf(mContext.getString(R.string.book_is_downloading),book.name));
		} else {
			// 本地文件不存在时按云端记录下载
			if(!new File(book.url).exists()){
				CloudReadingRecord record = CloudUtils.findBookRecord(bookId, mContext);
				// With the file missing and no cloud record, the whole book is downloaded with no
				// chapter and saved by member state.
				if(record == null){
					downloadBook(book.bookId, null, true);
					return;
				}
				// The file was just found missing, so this branch runs unless the file appeared
				// meanwhile and hasLocalFile returns true.
				if(!new File(book.url).exists() || !CloudUtils.hasLocalFile(bookId, record.bookId)){
					// A record without a bookId cannot drive the download, so the failed-sync
					// toast is shown instead.
					if(record.bookId == null){
						ToastUtil.makeText(R.string.failed_sync, 1).show();
						return;
					}
					downloadBook(book.bookId, record.bookId, false);
					return;
				}
			}
			// A marked book first asks through the popup, and an unmarked one opens directly.
			if(BookDbHelper.getInstance().isMarked(book.bookId)){
				showConfirmPopup();
			}else{
				openCurrentBook();
			}

		}
	}
	
	final void openCurrentBook(){
		openBook(currentBook.name, currentBook.url, currentBook.pageCount, currentBook.bookId, currentBook.bookStatus);
	}

	/**
	 * Builds a full-width popup whose buttons each clear the book's mark: confirm downloads from a
	 * chapter, catalogue opens the catalogue, and cancel opens the book as it is. It is anchored
	 * at the bottom of the shelf fragment's container, or else of the shared shelf view, and it is
	 * not shown when neither exists.
	 */
	private void showConfirmPopup() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupLayout = mLayoutInflater.inflate(R.layout.alertdialog, null);
		popupLayout.setBackgroundColor(mContext.getResources().getColor(R.color.rl_display_bg));

		// The popup is focusable so the layout's key listener receives the back key.
		final PopupWindow popupWindow = new PopupWindow(popupLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		TextView mTitleTxv = (TextView) popupLayout.findViewById(R.id.alert_title);
		mTitleTxv.setText(R.string.isdowndir_title);
		TextView mMsgTxv = (TextView) popupLayout.findViewById(R.id.alert_msg);
		mMsgTxv.setText(R.string.isdowndir_toast);
		Button mBtnOk = (Button) popupLayout.findViewById(R.id.alert_confirm_btnRight);
		Button mBtnCatalouge = (Button) popupLayout.findViewById(R.id.alert_confirm_btn_middle);
		Button mBtnCancle = (Button) popupLayout.findViewById(R.id.alert_confirm_btnLeft);

		View mTitleLine = popupLayout.findViewById(R.id.alert_top_line);
		mTitleLine.setBackgroundColor(mContext.getResources().getColor(R.color.home_menu_layer));
		mTitleTxv.setTextColor(mContext.getResources().getColor(R.color.rl_bookname_txt));
		mMsgTxv.setTextColor(mContext.getResources().getColor(R.color.rl_bookname_txt));
		mBtnCatalouge.setVisibility(View.VISIBLE);

		mBtnOk.setText(R.string.confirm);
		mBtnCatalouge.setText(R.string.catalogue);
		mBtnCancle.setText(R.string.cancel);
		mBtnOk.setBackgroundResource(R.drawable.alert_right_selector);
		mBtnCatalouge.setBackgroundResource(R.drawable.alert_middle_selector);
		mBtnCancle.setBackgroundResource(R.drawable.alert_middle_selector);
		mBtnOk.setOnClickListener(new ConfirmDownloadListener(this, popupWindow));
		mBtnCatalouge.setOnClickListener(new CatalogueClickListener(this, popupWindow));
		mBtnCancle.setOnClickListener(new OpenBookClickListener(this, popupWindow));

		popupWindow.setAnimationStyle(R.style.PopupAnimationDownToUp);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0)); // 使用透明背景
		popupLayout.setOnKeyListener(new PopupKeyListener(this, popupWindow));
		ShelfFragment fragment = null;
		if(mContext instanceof IydBaseActivity){
			fragment = (ShelfFragment) ((IydBaseActivity)mContext).getFragment("shelfjumpfragment");
		}
		if(fragment != null){
			popupWindow.showAtLocation(fragment.getShelfContainer(), Gravity.BOTTOM, 0, 0);
		}
		else if(ComBinedBookShelfView.instance != null && ComBinedBookShelfView.instance.getView() != null){
			popupWindow.showAtLocation(ComBinedBookShelfView.instance.getView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * mContext must be an Activity. The toast is posted to its UI thread, so callers on other
	 * threads can use this method.
	 */
	private void showToast(String msg) {
		((Activity)mContext).runOnUiThread(new ToastRunnable(this, msg));
	}

	/**
	 * A current book with status "cmfavor" selects a different info path, and any other status, or
	 * no current book, selects the regular one. This catalogue URL has no isScrollEnd flag.
	 */
	public void openBookInfo(String bookId, String bookName) {
		
		String url = "";
		if (currentBook != null && currentBook.bookStatus.equals("cmfavor")) {
			url = "http://reader.example/mobile/reader/bs/jidi/bookInfo?book_id="
					+ bookId;
		} else {
			url = "http://reader.example/mobile/reader/bs/book/bookInfo?book_id="
					+ bookId;
		}
		String catalogueUrl = "http://reader.example/mobile/reader/bs/book/chapterList?is_split=false&book_id="+bookId;
		Intent intent = new Intent();
		intent.setClass(mContext, bookinfo.class);
		Bundle bd = new Bundle();
		bd.putString("url", url);
		bd.putString("bookid", bookId);
		bd.putString("catalogueUrl", catalogueUrl);
		bd.putString("bookname", bookName);
		intent.putExtras(bd);
		mContext.startActivity(intent);
	}

}
