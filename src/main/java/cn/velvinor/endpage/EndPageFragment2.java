/*
 * Shows an end page with the book's title, a list of books from the server and navigation buttons.
 * onCreate reads the book id from the arguments, and onCreateView requests that book's info from a
 * JSON endpoint; EndPageHandler2 then fills the list from the reply. ButtonClickListener2 and
 * BackClickListener call back into the package-private methods here. Handler messages carrying a
 * row index either open that book from the local book store or start CMBookDownloadService, with a
 * DownloadStatusListener registered in the activity's download map to open the reader on success.
 * The handler, adapters and HttpRequester share the fields set in onCreate.
 */
package cn.velvinor.endpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookGatherAdapter;
import cn.velvinor.bookcity.BookListAdapter;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.LinearLayoutForListView;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.share2.ShareFragment;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserSession;

public final class EndPageFragment2 extends BaseFragment {
	private Handler handler;
	private HttpRequester netRequest;
	/**
	 * Created in the field initializer with this; the one instance serves all five buttons and
	 * tells them apart by identity.
	 */
	private View.OnClickListener buttonClickListener = new ButtonClickListener2(this);
	
	BookListAdapter chapterAdapter;
	private BookGatherAdapter statistics;
	
	private LinearLayout footerLayout;
	private TextView textPrimary,textSecondary, titleView;
	TextView chapterListTitle,textHint;
	
	private String bookId = "";
	private String bookName = "";
	private int workDir=0;
    /**
     * Set only by EndPageHandler2 from the parsed server reply and null until then; shareBook
     * checks for null, while the handler's index messages need it non-null.
     */
    BookInfo bookInfo;

	LinearLayoutForListView chapterList, recommendList;
	LinearLayout layoutLoading, layoutMain, layoutError;
    
	Button buttonSubscribe, buttonShare, buttonShelf, buttonBookstore, buttonRetry;
	
	public EndPageFragment2() {
		// The handler is built in the constructor so it exists before onCreate passes it to
		// HttpRequester and BookListAdapter.
		handler = new EndPageHandler2(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			workDir = getArguments().getInt("work_dir", 0);
    		// bookId becomes null when the key is absent; TextUtils.isEmpty covers both null and
    		// empty, and bookName stays "" if no local BookInfo is found.
    		bookId = getArguments().getString("bookid");
			if(!TextUtils.isEmpty(bookId)){
				BookReadManager manager = new BookReadManager(activity, 0);
				BookInfo info = manager.getBookInfo(bookId);
				if(info != null){
					bookName = info.name;
				}
			}
		}
    	netRequest = new HttpRequester(activity, handler);
		chapterAdapter = new BookListAdapter(activity, handler);
		statistics = new BookGatherAdapter(activity);
		chapterAdapter.setListMode("endpage");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.cm_end_page, container, false);
		
		buttonSubscribe = (Button) content.findViewById(R.id.bottom_btn1);
		buttonShare = (Button) content.findViewById(R.id.bottom_btn2);
		buttonShelf = (Button) content.findViewById(R.id.bottom_btn3);
		buttonBookstore = (Button) content.findViewById(R.id.bottom_btn4);
		
		layoutLoading = (LinearLayout) content.findViewById(R.id.loading_root);
		layoutMain = (LinearLayout) content.findViewById(R.id.end_page_main);
		layoutError = (LinearLayout) content.findViewById(R.id.no_network_ll);
		buttonRetry = (Button) content.findViewById(R.id.end_page_network_fresh_button);

    	buttonSubscribe.setOnClickListener(buttonClickListener);    	
    	buttonShare.setOnClickListener(buttonClickListener);
    	buttonShelf.setOnClickListener(buttonClickListener);
    	buttonBookstore.setOnClickListener(buttonClickListener);
    	buttonRetry.setOnClickListener(buttonClickListener);
		
    	titleView=(TextView) content.findViewById(R.id.end_page_finish_title);
		textPrimary = (TextView) content.findViewById(R.id.cm_end_page_main_tip);
		textSecondary = (TextView) content.findViewById(R.id.cm_end_page_sub_tip);
		chapterListTitle=(TextView) content.findViewById(R.id.end_page_chapter_list_title);
		textHint=(TextView) content.findViewById(R.id.TextView_end_page_more_books_hint);
		textHint.setVisibility(View.GONE);
		titleView.setText(bookName);
		titleView.setBackgroundResource(R.cmdrawable.reader_finish_bg_selector);
		textPrimary.setText(R.string.cm_end_page_main_tip);
		textSecondary.setText(R.string.cm_end_page_subscribed_sub_tip);
		textSecondary.setVisibility(View.VISIBLE);
		
		chapterList = (LinearLayoutForListView) content.findViewById(R.id.end_page_chapter_list);
		recommendList = (LinearLayoutForListView) content.findViewById(R.id.end_page_recommend_list);
		
		footerLayout = (LinearLayout) content.findViewById(R.id.fragment_footer);
		
		footerLayout.setBackgroundResource(R.cmdrawable.common_top_bar);
		footerLayout.setOnClickListener(new BackClickListener(EndPageFragment2.this));
		
		// loadBookInfo toggles the views found above, so it must run after every findViewById in
		// this method.
		loadBookInfo();
		
		return content;
	}
	
    /**
     * Writes a reading record to the store that matches the user's subscription state. Subscribed
     * users get BookDao2 and ReadingRecordManager; others get BookDao and ShelfBookCache.
     * saveChapterStatus splits the same way, so both must read the same flag.
     */
    private void saveBookRecord(String bookId) {
        boolean subscribed = SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed;
        if (subscribed) {
            new BookDao2().insert(activity, "" + System.currentTimeMillis(), bookId, UserSession.getUSER());
            ReadingRecordManager.getInstance(activity).saveById(bookId);
        } else {
            new BookDao().insert(activity, "" + System.currentTimeMillis(), bookId, UserSession.getUSER());
            ShelfBookCache.getInstance(activity).saveById(bookId);
        }
    }
    
	final void logDebug(String message) {
		// "".equals(null) is false, so the null check still runs; null and empty messages are both
		// dropped without logging.
		if (!"".equals(message) && message != null)
			ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "CMEndPageFragment " + message, false);
	}
	
	final void openBook(String bookId, String cmChapterId) {
		String bookUrl = null, bookName = null;
		try {
			BookDao bookDao = new BookDao();
			// A missing row or any exception leaves bookUrl null, and openReader then returns
			// without opening anything.
			BookListItem item = bookDao.queryBook(activity, bookId, UserSession.getUSER());

			if (item != null) {
				bookName = item.name;
				bookUrl = item.url;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		openReader(bookId, bookName, bookUrl, cmChapterId); // 打开书
	}
	
	void downloadBook(BookInfo book) {		
		logDebug("bookdownload start");
		// A null book is ignored before any dialog or listener is set up.
		if (book == null)
			return;
		
		String bookIdTemp = book.bookId;
		String chapterId = book.chapterId;
		String cmChapterId = book.cmChapterId;
		activity.showGetNetDataDialog(bookIdTemp);
		// The listener is stored under the book id before the service starts;
		// DownloadStatusListener removes this entry itself on success.
		activity.mDownloadHashMap.put(bookIdTemp, new DownloadStatusListener(EndPageFragment2.this, bookIdTemp, cmChapterId, book, chapterId));
		
		// The bundle asks the service for order 0, with isDownloadAllChapter false and work_dir 0.
		Bundle b = new Bundle();
		b.putString("bookId", bookIdTemp);
		b.putString("cmBookId", book.cmBookId);
		b.putString("cmChapterId", book.cmChapterId);
		b.putInt("order", 0);
		b.putString("chapterId", chapterId);
		b.putBoolean("isDownloadAllChapter", false);
		b.putInt("work_dir", 0);
		Intent receivedataService = new Intent(activity, CMBookDownloadService.class);
		receivedataService.putExtras(b);
		activity.startService(receivedataService);
		
		logDebug("bookdownload end");
	}
	
	private void openReader(String bookId, String bookName, String url, String cmChapterId) {
		// An empty or null URL returns before any record is written, so nothing changes for a book
		// with no local URL.
		if (TextUtils.isEmpty(url))
			return;

		// Records are written before the reader starts. Each call reads the subscription flag
		// itself, so both pick the same store.
		saveBookRecord(bookId);
		saveChapterStatus(bookId);

		Intent sintent = new Intent();
		sintent.setClass(activity, ReaderActivity.class);
		sintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle bundle = new Bundle();
		bundle.putString("bookname", bookName);
		bundle.putString("origin", "interior");
		bundle.putInt("work_dir", 0);
		bundle.putString("bookId", bookId);
		sintent.putExtras(bundle);
		// The book's URL becomes the intent data; bookId and name travel as extras, with work_dir
		// 0.
		sintent.setData(Uri.parse(url));

		// The hosting activity is finished before the reader is started; finish only schedules
		// closing, so startActivity still runs.
		activity.finish();
		activity.startActivity(sintent);
	}
    
    private void saveChapterStatus(String bookId) {
        boolean subscribed = SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed;

        if (subscribed) {
            // Both branches write status "1" for the book, to BookDao2 or BookDao by the same
            // flag, matching where saveBookRecord inserted it.
            new BookDao2().updateStatus(activity, "1", bookId, UserSession.getUSER());
            ReadingRecordManager.getInstance(activity).saveById(bookId);
        } else {
            new BookDao().updateStatus(activity, "1", bookId, UserSession.getUSER());
            ShelfBookCache.getInstance(activity).saveById(bookId);
        }
    }
	
	final void loadBookInfo() {
		// Resets to the loading state: lists, title and hint hidden, spinner and main area shown,
		// error hidden. Retry calls this again, and the reply handled in EndPageHandler2 case 5446
		// changes the views afterwards.
		chapterList.setVisibility(View.GONE);
		chapterListTitle.setVisibility(View.GONE);
		textHint.setVisibility(View.GONE);
		recommendList.setVisibility(View.GONE);
		layoutLoading.setVisibility(View.VISIBLE);
		layoutMain.setVisibility(View.VISIBLE);
		layoutError.setVisibility(View.GONE);
		String _url = "http://s.bookapp.example/mobile/reader/bs/jidi/bookInfo?format=json";
		String query = ServiceRequests.buildCommonQuery(activity, "");
		
		// The literal already holds a query, so the '&' branch runs: for bookId 123 the URL ends
		// with format=json&<common query>&book_id=123.
		if (_url.contains("?")) {
			_url = _url + "&" + query + "&book_id=" + bookId;
		} else {
			_url = _url + "?" + query + "&book_id=" + bookId;
		}
		
		// 5446 is the message code EndPageHandler2 matches for this reply; the resource-id params
		// are built from the same bookId.
		netRequest.request(_url, ServiceRequests.buildResourceIdParams(bookId), 5446);		
	}
	
	final void goBookshelf() {
		Intent intent = new Intent();
		// Only the shelf path sets this flag before MainTab starts.
		UserSession.setShowShelfBySubState(true);
		intent.setClass(activity, MainTab.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running MainTab instance instead of stacking a new
		// one; the end page's activity is finished afterwards.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("TAG_TAB", 0);/**选择第1个tab:书架**/
		activity.startActivity(intent);
		activity.finish();
	}
	
	final void goBookstore() {
		Intent intent = new Intent();
		intent.setClass(activity, MainTab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("TAG_TAB", 1);/**选择第2个tab:书城**/
		activity.startActivity(intent);
		activity.finish();
	}

	final void shareBook() {
		// Does nothing until the book info reply has been parsed into bookInfo.
		if (bookInfo != null) {
			Bundle b = new Bundle();
			b.putString("msg", "我在#阅享小站#发现一本好书，#" + bookInfo.name + "#真心不错，推荐给大家。@阅享小站 ");
			b.putString("icon", bookInfo.coverUrl);
			b.putString("subject", "book");
			b.putString("id", bookInfo.bookId);
			b.putString("spreadUrl",
					"http://www.bookshare.example/ibookstore/share-Book-Info?app=swsw&bookid=" + bookInfo.bookId);
			b.putInt("defaultDrawable", R.cmdrawable.cm_share_book);
			activity.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, b);
		}
	}

	final void sendSubscribeBroadcast(Context context) {
		Intent intent = new Intent();
		// setPackage limits delivery to receivers in this app's own package;
		// DownloadStatusListener sends this broadcast on every status intent.
		intent.setPackage(context.getPackageName());
		intent.setAction("action.cn.iyd.swsw.cmSubscribe");
		context.sendBroadcast(intent);
	}
}
