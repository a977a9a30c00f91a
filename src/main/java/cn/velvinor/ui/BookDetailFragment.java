/*
 * Runs the book detail page's bottom bar. onCreateView reads "bookid" and "catalogueUrl" from the
 * arguments, wires five frames to small listener classes that each hold this fragment, and sets
 * the favorite label from the stored book row. Each store-dependent step re-reads the user's
 * subscription and uses either BookDao2 with ReadingRecordManager and MemberShelfView, or BookDao
 * with ShelfBookCache and ComBinedBookShelfView. Reading opens a local copy through openBook when
 * the row points at an existing file. Otherwise downloadBook starts BookDownloadService and
 * registers a BookDownloadListener, which opens the book when the service reports status 0.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCache;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cloud.BookSyncManager;
import cn.velvinor.cloud.CloudResourceInfo;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.downloadPdfLib;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.CloudSyncDao;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.io.File;

/**
 * Bottom button bar of a book's detail page, with home, catalogue, favorite, close and read
 * frames. The favorite and read actions use the member store (BookDao2, ReadingRecordManager) or
 * the general store (BookDao, ShelfBookCache), chosen by the current user's subscription.
 */
public class BookDetailFragment extends BaseFragment {

	
	/**
	 * Book id from the "bookid" argument, read directly by the listener classes and used as the
	 * key in activity.mDownloadHashMap.
	 */
	String bookId;
	/** 目录地址 */
	String catalogueUrl;
	
	/** 引荐来源 */
	public static String refSource = "";
	public static String referrerSource = "";
	
	
	/** 主界面 */
	private FrameLayout homeFrame;
	
	/** 目录 */
	private FrameLayout catalogueFrame;
	
	/** 加入收藏 */
	private FrameLayout favoriteFrame;
	
	/** 关闭页面 */
	private FrameLayout closeFrame;

	/** 加入阅读器 */
	private FrameLayout readFrame;
	/**
	 * Label whose text refreshFavoriteText and onResume switch between R.string.action_read and
	 * R.string.store_sc.
	 */
	private TextView favoriteText;
	
	/**
	 * Set by the instance initializer to a DownloadFailHandler, which swaps the waiting fragment
	 * for a download-fail dialog on message 1.
	 */
	Handler handler;
	Button readButton;
	private LinearLayout buttonBar;
	
	
	/**
	 * Four separator views that bindDividers looks up and gives the same background.
	 */
	private View divider1;
	private View divider2;
	private View divider3;
	private View divider4;

	{
		// Instance initializers run before any constructor body, so handler is already set when
		// the fragment's lifecycle methods run.
		handler = new DownloadFailHandler(this);
	}
	
	
     /**
      * Needs the inflated bar to contain all four separator ids; it runs last in onCreateView,
      * after the frames are wired.
      */
     private void bindDividers(View view){
		
		this.divider1 = view.findViewById(R.id.view_line_rec);
		this.divider2 = view.findViewById(R.id.view_line_tag);
		this.divider3 = view.findViewById(R.id.view_line_profile);
		this.divider4 = view.findViewById(R.id.view_line_listen);

		this.divider1.setBackgroundResource(R.drawable.ic_detail_vl);
		this.divider2.setBackgroundResource(R.drawable.ic_detail_vl);
		this.divider3.setBackgroundResource(R.drawable.ic_detail_vl);
		this.divider4.setBackgroundResource(R.drawable.ic_detail_vl);
	}
	
	@SuppressWarnings("deprecation")
	private void syncCloudFavorite(BookInfo bookInfo) {
		// Adds a "fav" cloud record for the book only when BookSyncManager finds none for its id;
		// an existing record is left as it is, whatever its status. scheduleRecheck on the ready
		// CloudSyncManager is called in both cases.
		BookSyncManager bookSyncManager = new BookSyncManager(activity);
		CloudResourceInfo localResource =bookSyncManager.findResource(bookInfo.bookId);
		if (localResource != null){
			if("fav".equals(localResource.authorName)){
			} else if("del".equals(localResource.authorName)){
			}
		} else
		if (localResource == null) {
			/** 本地没有此书,追加本地图书 */
			localResource = new CloudResourceInfo();
			// The new record keeps the book id in coverUrl and the status in authorName, the field
			// the branches above test for "fav" or "del".
			localResource.coverUrl =  bookInfo.bookId;
			localResource.resourceName = bookInfo.name;
			localResource.authorName = "fav";
			localResource.sortId = 1;
			
			CloudSyncDao.getInstance().saveResourceItem(localResource);
		}
		CloudSyncManager.getReadyInstance().scheduleRecheck();
	}
	
	/**
	 * Returns 1 for a subscribed user and 0 otherwise; it is sent as "work_dir" to
	 * BookDownloadService and passed to BookReadManager.
	 */
	final int getWorkDirFlag() {
		
		if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * A null or empty path gives false, and a plain file counts if it exists.
	 */
	final boolean bookFileExists(String file) {
		boolean exists;
		if (file == null || file.equals("")) {
			exists = false;
		} else {
			File f = new File(file);
			if (f.isDirectory()) {
				String[] fileList = f.list();
				
				// A directory counts only with two or more entries, so an empty folder, or one
				// holding a single file, is treated as not downloaded; list() returns null when
				// the directory cannot be read.
				if (fileList == null || fileList.length <= 1) {
					exists = false;
				} else {
					exists = true;
				}
			} else {
				exists = f.exists();
			}
		}
		return exists;
	}

	/** 新增阅读记录 */
	private void saveReadHistory(String bookid) {
		// A null or empty id writes no history and touches neither store.
		if (bookid == null || bookid.contentEquals("")) {
			return;
		}
		
		// Both branches set status "1", insert a row keyed by the current time in milliseconds as
		// a string, and record the id in the matching cache. Only the DAO and cache classes
		// differ.
		if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
			BookDao2 bookDao = new BookDao2();
			bookDao.updateStatus(activity, "1", bookid, UserSession.getUSER());
			bookDao.insertBook(activity, System.currentTimeMillis() + "", bookid, UserSession.getUSER());
			
			ReadingRecordManager.getInstance(activity).saveById(bookid);
		} else {
			BookDao bookDao = new BookDao();
			bookDao.updateStatus(activity, "1", bookid, UserSession.getUSER());
			bookDao.insertBook(activity, System.currentTimeMillis() + "", bookid, UserSession.getUSER());
			
			ShelfBookCache.getInstance(activity).saveById(bookid);
		}

		
	}

	/**
	 * The value stays in the static field, shared by all instances, until getRefSource reads and
	 * clears it.
	 */
	public static void setRefSource(String referrer) {

		refSource = referrer;
	}
	
	/**
	 * Shows the read label only when a row exists, its status is not "favor", and its url passes
	 * bookFileExists. A book favorited from this page has status "favor" and so keeps the store
	 * label.
	 */
	private void refreshFavoriteText() {
		BookListItem book = null;
		
		if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
			BookDao2 bookDao = new BookDao2();
			book = bookDao.queryBook(activity, bookId, UserSession.getUSER());
		} else {
			BookDao bookDao = new BookDao();
			book = bookDao.queryBook(activity, bookId, UserSession.getUSER());
		}
		if ((book != null && !"favor".equals(book.bookStatus)) && bookFileExists(book.url)) {
			favoriteText.setText(R.string.action_read);
		} else {
			favoriteText.setText(R.string.store_sc);
		}
	}

	/**
	 * Shows the network dialog and puts a BookDownloadListener in activity.mDownloadHashMap under
	 * bookId. Then it starts BookDownloadService with packorder "0", an empty chapterid,
	 * getbookinfo true and work_dir from getWorkDirFlag. BookDownloadListener sends the same
	 * bundle again on status 13.
	 */
	final void downloadBook() {

		activity.showGetNetDataDialog(bookId);
		activity.mDownloadHashMap.put(bookId, new BookDownloadListener(this));

		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", "0");
		bundle.putString("chapterid", "");
		bundle.putBoolean("getbookinfo", true);
		bundle.putInt("work_dir", this.getWorkDirFlag());

		Intent intent = new Intent(activity, BookDownloadService.class);
		intent.putExtras(bundle);
		activity.startService(intent);
	}

	/**
	 * 收藏通用图书
	 */
	final void addToBookshelf() {

		String action = "favor"; //收藏
		BookDao book = new BookDao();
		BookListItem li = book.queryBook(activity, bookId, UserSession.getUSER());
		// Goes on only when the book has no row or a row with status 推荐; any other status, "favor"
		// included, gets the already-collected toast.
		if (li == null || "推荐".equals(li.bookStatus)) {
			// Book details come only from the in-memory BookCache; if the book is not there, a
			// toast is shown and nothing is saved.
			BookInfo info = BookCache.getInstance().getBook(bookId);

			if (info == null) {
				ToastUtil.makeText("暂无图书信息！", 3000).show();
			} else {
				BookListItem item = new BookListItem();
				item.bookId = info.bookId;
				item.name = info.name;
				item.author = info.author;
				item.bookStatus = action;
				item.chapterCount = 0;
				item.url = "favor";
				item.date = System.currentTimeMillis();
				item.readCount = 0;
				item.icon = info.icon;
				item.description = info.description;
				item.summary = info.summary;
				// An existing 推荐 row keeps its shelf fields (sortId, tag, sortType, publisher,
				// language, positionFlag, cover). A new row gets sortId 1, the 未分类 tag, an empty
				// publisher and a cover key made by BookTextUtil.getSortKey from the name.
				if (li != null) {
					item.sortId = li.sortId;
					item.tag = li.tag;
					item.sortType = li.sortType;
					item.publisher = li.publisher;
					item.language = li.language;
					item.positionFlag = li.positionFlag;
					item.cover = li.cover;
				} else {
					item.sortId = 1;
					item.tag = "未分类";
					item.cover = BookTextUtil.getSortKey(item.name, 100);
					item.publisher = "";
				}

				// sortLetter is the cover's first character upper-cased if it is a Latin letter,
				// else "#". For example, cover "abc" gives "A" and cover "3d" gives "#". cover
				// must be non-empty here.
				String nameFirst = item.cover.substring(0, 1).toUpperCase();
				if (nameFirst.matches("[A-Z]")) {
					item.sortLetter = nameFirst.toUpperCase();
				} else {
					item.sortLetter = "#";
				}
				item.size = 0l;

				// updateBook or insertBook is chosen by whether a row existed; both paths add the
				// item to ShelfBookCache.
				if (li != null) {
					book.updateBook(activity, UserSession.getUSER(), item);

					ShelfBookCache.getInstance(activity).addBook(item);
				} else {
					book.insertBook(activity, UserSession.getUSER(), item);

					ShelfBookCache.getInstance(activity).addBook(item);
				}
				  //保存本地图书
				ToastUtil.makeText("已收藏到书架", 3000).show();
				
				// Only this general-store path mirrors the favorite into the cloud sync store;
				// addToMemberShelf has no such step.
				this.syncCloudFavorite(info);
				
				// The shelf view is reached through its static instance and refreshed only when
				// one exists.
				if (ComBinedBookShelfView.instance != null) {
					ComBinedBookShelfView.instance.refresh();
				}
			}
		} else {
			ToastUtil.makeText("已收藏过此书！", 3000).show();
		}
	}
	
	/**
	 * 收藏会员图书
	 */
	final void addToMemberShelf() {
		
		BookDao2 book = new BookDao2();
		// Follows the same steps as addToBookshelf against BookDao2, with these differences: url
		// is "save", ReadingRecordManager is used instead of ShelfBookCache, there is no cloud
		// sync, and MemberShelfView is refreshed.
		BookListItem li = book.queryBook(activity, bookId, UserSession.getUSER());
		if (li == null || "推荐".equals(li.bookStatus)) {
			BookInfo info = BookCache.getInstance().getBook(bookId);
			
			if (info == null) {
				ToastUtil.makeText("暂无图书信息！", 3000).show();
			} else {
				BookListItem item = new BookListItem();
				item.bookId = info.bookId;
				item.name = info.name;
				item.author = info.author;
				item.bookStatus = "favor";
				item.chapterCount = 0;
				item.url = "save";
				item.date = System.currentTimeMillis();
				item.readCount = 0;
				item.icon = info.icon;
				item.description = info.description;
				item.summary = info.summary;
				if (li != null) {
					item.sortId = li.sortId;
					item.tag = li.tag;
					item.sortType = li.sortType;
					item.publisher = li.publisher;
					item.language = li.language;
					item.positionFlag = li.positionFlag;
					item.cover = li.cover;
				} else {
					item.sortId = 1;
					item.tag = "未分类";
					item.cover = BookTextUtil.getSortKey(item.name, 100);
					item.publisher = "";
				}
				
				String nameFirst = item.cover.substring(0, 1).toUpperCase();
				if (nameFirst.matches("[A-Z]")) {
					item.sortLetter = nameFirst.toUpperCase();
				} else {
					item.sortLetter = "#";
				}
				item.size = 0l;
				
				// An existing 推荐 row goes through updateBook and saveRecord, a new one through
				// insertBook and insertRecord.
				if (li != null) {
					book.updateBook(activity, UserSession.getUSER(), item);
					ReadingRecordManager.getInstance(activity).saveRecord(item);
				} else {
					book.insertBook(activity, UserSession.getUSER(), item);
					ReadingRecordManager.getInstance(activity).insertRecord(item);
				}

				if (MemberShelfView.instance != null) {
					MemberShelfView.instance.refresh();
				}
				ToastUtil.makeText("已收藏到会员", 3000).show();
			}
		} else {
			ToastUtil.makeText("已收藏过此书！", 3000).show();
		}
	}
	
	/**
	 * Returns the stored referrer and resets it to "", so a second call with no setRefSource in
	 * between returns "".
	 */
	public static String getRefSource() {
		
		String source = refSource;
		refSource = "";
		
		return source;
	}

	/**
	 * StateListDrawable uses the first entry whose states match, so order matters. Pressed,
	 * focused, disabled and selected all use the selected image, and the empty set added last
	 * catches every other state with the normal image.
	 */
	private StateListDrawable createStateBackground() {

		StateListDrawable background = new StateListDrawable();

		Drawable normal = activity.getResources().getDrawable(R.drawable.nav_buttom_normal);
		Drawable pressed = activity.getResources().getDrawable(R.drawable.nav_buttom_selected);
		Drawable disabled = activity.getResources().getDrawable(R.drawable.nav_buttom_selected);

		background.addState(new int[] { android.R.attr.state_pressed }, pressed);
		background.addState(new int[] { android.R.attr.state_focused }, disabled);
		// A negative attribute means that state is absent, so this entry matches a disabled view.
		background.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		background.addState(new int[] { android.R.attr.state_selected }, disabled);
		background.addState(new int[0], normal);

		return background;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.bookId = bundle.getString("bookid");
			this.catalogueUrl = bundle.getString("catalogueUrl");
		}
		
		// Inflating with a null parent means the root's layout parameters are not resolved against
		// container.
		View view = activity.getLayoutInflater().inflate(R.layout.bookdetail_buttonbar, null);
		
		this.homeFrame = (FrameLayout)view.findViewById(R.id.buttom_frame1);
		this.catalogueFrame = (FrameLayout)view.findViewById(R.id.buttom_frame2);
		this.favoriteFrame = (FrameLayout)view.findViewById(R.id.buttom_frame4);
		this.closeFrame = (FrameLayout)view.findViewById(R.id.buttom_frame5);
		this.readFrame = (FrameLayout)view.findViewById(R.id.buttom_frame3);
		this.favoriteText = (TextView) view.findViewById(R.id.buttom3_text);
		this.readButton = (Button)view.findViewById(R.id.book_action_button);
		this.buttonBar = (LinearLayout)view.findViewById(R.id.bookdetail_buttonbar);
		
		this.buttonBar.setBackgroundResource(R.drawable.bottombar_bg);
		
		// Five separate calls give each frame its own drawable instead of one shared instance.
		StateListDrawable readStateListDrawable = createStateBackground();
		StateListDrawable homeStateListDrawable = createStateBackground();
		StateListDrawable catalogueStateListDrawable = createStateBackground();
		StateListDrawable favoriteStateListDrawable = createStateBackground();
		StateListDrawable closeStateListDrawable = createStateBackground();

		readFrame.setBackgroundDrawable(readStateListDrawable);
		homeFrame.setBackgroundDrawable(homeStateListDrawable);
		catalogueFrame.setBackgroundDrawable(catalogueStateListDrawable);
		favoriteFrame.setBackgroundDrawable(favoriteStateListDrawable);
		closeFrame.setBackgroundDrawable(closeStateListDrawable);
		
		this.homeFrame.setOnClickListener(new MainTabClickListener(this));
		
		// With no catalogue url the frame is GONE; its listener is still attached, but a GONE view
		// receives no clicks, so CatalogueClickListener never sees an empty url from here.
		if (TextUtils.isEmpty(catalogueUrl)) {
			catalogueFrame.setVisibility(View.GONE);
		}
		catalogueFrame.setOnClickListener(new CatalogueClickListener(this));
		favoriteFrame.setOnClickListener(new FavoriteClickListener(this));
		closeFrame.setOnClickListener(new CloseClickListener(this));
		readFrame.setOnClickListener(new ReadClickListener(this));
		
		// The label is set before the view is returned; onResume recomputes it with the same test
		// each time the page comes back.
		refreshFavoriteText();
		
		bindDividers(view);
		return view;
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

	/**
	 * Repeats refreshFavoriteText's store choice and test, so the label reflects favorites or
	 * downloads made while the page was hidden.
	 */
	@Override
	public void onResume() {
		
		// 刷新按钮状态
		BookListItem book = null;
		if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
			BookDao2 bookDao = new BookDao2();
			book = bookDao.queryBook(activity, bookId, UserSession.getUSER());
		} else {
			BookDao bookDao = new BookDao();
			book = bookDao.queryBook(activity, bookId, UserSession.getUSER());
		}
		
		if ((book != null && !"favor".equals(book.bookStatus)) && bookFileExists(book.url)) {
			favoriteText.setText(R.string.action_read);
		} else {
			favoriteText.setText(R.string.store_sc);
		}
		
		super.onResume();
	}


	/**
	 * Records read history, then picks a reader from bookurl, which must be non-null since
	 * toLowerCase runs on it first. Afterwards the shelf view of the user's store is refreshed if
	 * one exists.
	 */
	public void openBook(String bookname, String bookurl, String bookid) {
		
		final Activity activity = this.activity;
		System.out.println("bookurl: " + bookurl);
		saveReadHistory(bookid);


		// The suffix tests are case-insensitive, so "A.PDF" comes here and "b.EPUB" goes to the
		// next branch.
		if (bookurl.toLowerCase().endsWith(".pdf")) {

			String pdf = "/data/data/com.velvinor.reader.ReadingJoySWSW/" + "files/"
					+ "libmupdf.so";
			// When the MuPDF library file is missing, this call only starts its download, or shows
			// a toast if one is already running, and opens nothing.
			if (!(new File(pdf)).exists()) {
				downloadPdfLib pdflib = new downloadPdfLib(ReadingJoyApp.iydSysApp);
				if (pdflib.getPdfDownloadingFlag()) {
					ToastUtil.makeText(R.string.resource_no_access, Toast.LENGTH_SHORT).show();
				} else {
					pdflib.downLib();
				}
			} else {
				Uri uri = Uri.parse(bookurl);
				Intent intent = new Intent(ReadingJoyApp.iydSysApp, MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				activity.startActivity(intent);
			}
			
		} else if(bookurl.toLowerCase().endsWith(".epub")){
			Uri uri = Uri.parse(bookurl);
			Intent intent = new Intent(ReadingJoyApp.iydSysApp, WebReaderActivity.class);
			intent.putExtra("bookid", bookid);
			intent.putExtra("work_dir", 0);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			activity.startActivity(intent);
		} else if(bookurl.contains("/epub/")) {
			Intent intent = new Intent(ReadingJoyApp.iydSysApp, WebReaderActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("bookid", bookid);
			
			if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
				intent.putExtra("work_dir", 1);
			} else {
				intent.putExtra("work_dir", 0);
			}
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(ReadingJoyApp.iydSysApp, ReaderActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses a ReaderActivity already in the task and removes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (bookurl != null){
				intent.setAction(Intent.ACTION_VIEW);
				Bundle bundle = new Bundle();
				bundle.putString("bookname", bookname);
				bundle.putString("origin", "interior");
				
				/** 默认工作目录 */
				if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
					bundle.putInt("work_dir", 1);
				} else {
					bundle.putInt("work_dir", 0);
				}
				
				bundle.putString("bookId", bookid);
				intent.putExtras(bundle);
				intent.setData(Uri.parse(bookurl));
			}
			activity.startActivity(intent);
		}
		
		if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
			if (MemberShelfView.instance != null) {
				MemberShelfView.instance.refresh();
			}
		} else {
			if (ComBinedBookShelfView.instance != null) {
				ComBinedBookShelfView.instance.refresh();
			}
		}
	}
}
