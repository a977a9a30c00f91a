/*
 * Shows the page reached after the end of a book: the book's name, sharing and navigation buttons,
 * and two lists of books fetched from a server. onCreate reads the book id and work directory from
 * the arguments and builds the requester and adapters, and onCreateView binds the views and calls
 * reloadBookInfo. EndPageHandler turns the response into list rows and turns messages 10 and 11
 * into downloadBook and openBook calls. Reading records, shelf lookups and the download directory
 * switch between the BookDao2/ReadingRecordManager pair and the BookDao/ShelfBookCache pair on the
 * user's subscription flag.
 */
package cn.velvinor.endpage;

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
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookGatherAdapter;
import cn.velvinor.bookcity.BookListAdapter;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.LinearLayoutForListView;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.WebReaderActivity;

/**
 * @Task 书末页
 */
public final class EndPageFragment extends BaseFragment {
    /**
     * This is null until EndPageHandler parses a response for request 41. shareToWeibo and
     * shareBook check for null; messages 10 and 11 read it directly.
     */
    BookInfo bookInfo;
    /**
     * The button fields are package-visible because ButtonClickListener compares the clicked view
     * with them; they are null until onCreateView runs.
     */
    Button shareToFriendsButton;
    Button shareToWeiboButton;
    Button bookshelfButton;
    Button bookCityButton;
    Button retryButton;
    /**
     * reloadBookInfo and EndPageHandler switch between these three layouts to show loading,
     * content or the retry state.
     */
    LinearLayout loadingLayout;
    LinearLayout contentLayout;
    LinearLayout errorLayout;
    private TextView bookNameView;
    private TextView firstHintView;
    private TextView secondHintView;
    /**
     * Both titles are hidden on each reload, and EndPageHandler shows each one only when the array
     * behind its list is present.
     */
    TextView recommendTitle;
    TextView recommendListTitle;
    private LinearLayout backgroundLayout;
    /**
     * EndPageHandler fills this list with one row per entry of bookInfo.bookIds through
     * chapterAdapter.
     */
    LinearLayoutForListView chapterListView;
    LinearLayoutForListView recommendListView;
    
    BookListAdapter chapterAdapter;
    BookGatherAdapter recommendAdapter;
    /**
     * Sends requests whose responses arrive on handler; 41 is the only request code issued from
     * this class.
     */
    private HttpRequester bookLoader;
    /**
     * Both default to empty strings. onCreate overwrites bookId with the argument value, which is
     * null when the key is absent from the bundle.
     */
    private String bookId = "";
    private String bookName = "";
    /**
     * Taken from the arguments, 0 when absent. It is passed to BookReadManager and to both reader
     * activities, while downloads use getWorkDir instead.
     */
    private int workDir = 0;
    
    /**
     * Both are created at field initialisation, before onCreate, so they already exist when
     * onCreate and onCreateView hand them out.
     */
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);
    private Handler handler = new EndPageHandler(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            workDir = bundle.getInt("work_dir", 0);
            this.bookId = bundle.getString("bookid");
            // The local lookup only fills bookName for the header; a missing book leaves it empty.
            if (!TextUtils.isEmpty(bookId)) {
                BookReadManager localBookReadManager = new BookReadManager(activity, workDir);
                BookInfo localBookInfo = localBookReadManager.getBookInfo(bookId);
                if (localBookInfo != null) {
                    bookName = localBookInfo.name;
                }
            }
        }
        // The requester and adapters are built here, so reloadBookInfo and handler messages must
        // not run before onCreate.
        this.bookLoader = new HttpRequester(this.activity, this.handler);
        
        this.chapterAdapter = new BookListAdapter(this.activity, this.handler);
        this.recommendAdapter = new BookGatherAdapter(this.activity);
        chapterAdapter.setListMode("endpage");
        
    }
    
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    	View rootView = paramLayoutInflater.inflate(2130903189, paramViewGroup, false);
        this.shareToFriendsButton = ((Button) rootView.findViewById(2131230931));
        this.shareToWeiboButton = ((Button) rootView.findViewById(2131230932));
        this.bookshelfButton = ((Button) rootView.findViewById(2131230933));
        this.bookCityButton = ((Button) rootView.findViewById(2131230934));
        this.loadingLayout = ((LinearLayout) rootView.findViewById(2131231273));
        this.contentLayout = ((LinearLayout) rootView.findViewById(2131231274));
        this.errorLayout = ((LinearLayout) rootView.findViewById(2131231276));
        this.retryButton = ((Button) rootView.findViewById(2131230913));
        this.shareToFriendsButton.setOnClickListener(this.buttonClickListener);
        this.shareToWeiboButton.setOnClickListener(this.buttonClickListener);
        this.bookshelfButton.setOnClickListener(this.buttonClickListener);
        this.bookCityButton.setOnClickListener(this.buttonClickListener);
        this.retryButton.setOnClickListener(this.buttonClickListener);
        this.bookNameView = ((TextView) rootView.findViewById(2131230926));
        this.firstHintView = ((TextView) rootView.findViewById(2131230929));
        this.secondHintView = ((TextView) rootView.findViewById(2131230930));
        this.recommendTitle = ((TextView) rootView.findViewById(2131230938));
        this.recommendListTitle = ((TextView) rootView.findViewById(2131230936));
        // bookName was resolved in onCreate; shareBook falls back to it when no server info has
        // arrived.
        bookNameView.setText(bookName);
        this.bookNameView.setBackgroundResource(2130838360);
        this.firstHintView.setText(2131362314);
        this.secondHintView.setText(2131362315);
        this.secondHintView.setVisibility(0);
        this.chapterListView = ((LinearLayoutForListView) rootView.findViewById(2131230939));
        this.recommendListView = ((LinearLayoutForListView) rootView.findViewById(2131230937));
        this.backgroundLayout = ((LinearLayout) rootView.findViewById(2131230883));
        this.backgroundLayout.setBackgroundResource(2130837523);
        this.backgroundLayout.setOnClickListener(new ReadButtonClickListener(this));
        // The first request starts while the view is being created, with loading shown and all
        // lists hidden.
        reloadBookInfo();
        return rootView;
    }
    
    /**
     * VIP users are recorded through BookDao2 and ReadingRecordManager, others through BookDao and
     * ShelfBookCache. The timestamp is stored as a millisecond string.
     */
    private void recordBookRead(String bookId) {
        // The subscription flag is read anew on each call, so a status change between calls
        // switches the target store.
        if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
            new BookDao2().insertBook(this.activity, "" + System.currentTimeMillis(), bookId, UserSession.getUSER());
            ReadingRecordManager.getInstance(this.activity).saveById(bookId);
            return;
        }
        new BookDao().insertBook(this.activity, "" + System.currentTimeMillis(), bookId, UserSession.getUSER());
        ShelfBookCache.getInstance(this.activity).saveById(bookId);
    }
    
    /**
     * Looks the book up in the shelf table that matches the subscription state. A lookup error or
     * a missing row leaves name and url null, and openBookReader then does nothing.
     */
    final void openBook(final String bookId, final String chapterId) {
        String bookName = null;
        String url = null;
        if (!SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
            try {
                BookListItem shelfBook = new BookDao().queryBook(this.activity, bookId, UserSession.getUSER());
                if (shelfBook != null) {
                    bookName = shelfBook.name;
                    url = shelfBook.url;
                }
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
        } else {
            try {
                
                BookListItem shelfBook = new BookDao2().queryBook(this.activity, bookId, UserSession.getUSER());
                if (shelfBook != null) {
                    bookName = shelfBook.name;
                    url = shelfBook.url;
                }
            } catch (Exception localException2) {
                localException2.printStackTrace();
            }
        }
        openBookReader(bookId, bookName, url, chapterId);
    }
    
    /**
     * Subscribed users get directory 1 and others get 0.
     */
    final int getWorkDir() {
        if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) { return 1; }
        return 0;
    }
    
    /**
     * An empty or null bookId shares nothing. The name comes from the server info when it has
     * loaded, otherwise from the local lookup.
     */
    final void shareBook() {
        if (!TextUtils.isEmpty(this.bookId)) {
            Bundle localBundle = new Bundle();
            localBundle.putString("id", this.bookId);
            localBundle.putString("spreadUrl",
                    "http://www.reader-share.example/ibookstore/share-Book-Info?app=swsw&bookid=" + this.bookId);
            localBundle.putString("bookName", this.bookInfo != null ? this.bookInfo.name : this.bookName);
            localBundle.putString("from", "endPage");
            localBundle.putString("subject", "book");
            localBundle.putStringArray("refreshUrls", new String[0]);
            this.activity.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true,
                    localBundle);
        }
    }
    
    /**
     * Sets the book's stored status to "1" in the same table and cache pair that recordBookRead
     * chose.
     */
    private void recordBookStatus(String bookId) {
        if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
            new BookDao2().updateStatus(this.activity, "1", bookId, UserSession.getUSER());
            ReadingRecordManager.getInstance(this.activity).saveById(bookId);
        } else {
            new BookDao().updateStatus(this.activity, "1", bookId, UserSession.getUSER());
            ShelfBookCache.getInstance(this.activity).saveById(bookId);
        }
    }
    
    /**
     * Nothing happens without a url. A url containing "/epub/" opens WebReaderActivity by book id
     * only, and any other url opens ReaderActivity with the url as intent data; both paths record
     * the read and the status first.
     */
    private void openBookReader(String bookId, String bookName, String url, final String chapterId) {
        if (!TextUtils.isEmpty(url)) {
            recordBookRead(bookId);
            recordBookStatus(bookId);
            if (url.contains("/epub/")) {
                Intent localIntent2 = new Intent(this.activity, WebReaderActivity.class);
                localIntent2.putExtra("bookid", bookId);
                localIntent2.putExtra("work_dir", this.workDir);
                this.activity.startActivity(localIntent2);
                // Inside ReaderActivity the whole activity is finished; elsewhere only this page
                // is closed.
                if ((this.activity instanceof ReaderActivity)) {
                    this.activity.finish();
                } else {
                    finishPage();
                }
            } else {
                Intent localIntent1 = new Intent();
                localIntent1.setClass(this.activity, ReaderActivity.class);
                localIntent1.setFlags(67108864);
                Bundle localBundle = new Bundle();
                localBundle.putString("bookname", bookName);
                localBundle.putString("origin", "interior");
                localBundle.putInt("work_dir", workDir);
                localBundle.putString("bookId", bookId);
                localIntent1.putExtras(localBundle);
                localIntent1.setData(Uri.parse(url));
                // The current activity is finished before the reader starts, and the reader
                // receives this fragment's workDir rather than getWorkDir.
                this.activity.finish();
                this.activity.startActivity(localIntent1);
            }
            
        }
    }
    
    /**
     * A null bookInfo is ignored. If a download of the same book is already running, a toast is
     * posted to the UI thread. Otherwise a DownloadStatusReceiver with no chapter id is put into
     * the activity's map under the book id before the service is started.
     */
    void downloadBook(BookInfo bookInfo) {
        if (bookInfo != null) {
            String bookId = bookInfo.bookId;
            if (BookDownLoadUtil.isDownloading(bookId)) {
                this.activity.runOnUiThread(new ShowToastRunnable(this));
                return;
            }
            this.activity.showGetNetDataDialog(bookId);
            this.activity.mDownloadHashMap.put(bookId, new DownloadStatusReceiver(this, bookId, null));
            Bundle localBundle = new Bundle();
            localBundle.putString("bookid", bookId);
            localBundle.putString("packorder", "0");
            localBundle.putString("chapterid", null);
            localBundle.putBoolean("getbookinfo", true);
            localBundle.putInt("work_dir", getWorkDir());
            Intent intent = new Intent(this.activity, BookDownloadService.class);
            intent.putExtras(localBundle);
            this.activity.startService(intent);
        }
    }
    
    /**
     * Resets the page to its loading state and requests the book detail again; EndPageHandler
     * receives the answer as message 41. The views must already be bound by onCreateView.
     */
    final void reloadBookInfo() {
        this.chapterListView.setVisibility(View.GONE);
        this.recommendTitle.setVisibility(View.GONE);
        this.recommendListTitle.setVisibility(View.GONE);
        this.recommendListView.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.errorLayout.setVisibility(View.GONE);
        this.bookLoader.request("http://api.reader-service.example/mobile/serverx/android/5.8",
                ServiceRequests.buildResourceIdParams(this.bookId), 41);
    }
    
    final void goToBookshelf() {
        // Both navigation methods reach MainTab with the same flags, tab 0 for the shelf and 1 for
        // the city, and then finish the current activity. Only the shelf path sets the
        // shelf-by-subscription flag.
        Intent intent = new Intent();
        UserSession.setShowShelfBySubState(true);
        intent.setClass(activity, MainTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAG_TAB", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
    
    final void goToBookCity() {
        Intent localIntent = new Intent();
        localIntent.setClass(this.activity, MainTab.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        localIntent.putExtra("TAG_TAB", 1);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(localIntent);
        this.activity.finish();
    }
    
    /**
     * Shares only after the server info has loaded. The message embeds the book name, and the book
     * id goes into the share link and the id extra.
     */
    final void shareToWeibo() {
        if (this.bookInfo != null) {
            Bundle localBundle = new Bundle();
            localBundle.putString("msg", "我在#墨香阁#发现一本好书，#" + bookInfo.name + "#真心不错，推荐给大家。@墨香阁 ");
            localBundle.putString("icon", bookInfo.coverUrl);
            localBundle.putString("subject", "book");
            localBundle.putString("id", bookInfo.bookId);
            localBundle.putString("spreadUrl",
                    "http://www.reader-share.example/ibookstore/share-Book-Info?app=swsw&bookid=" + bookInfo.bookId);
            localBundle.putInt("defaultDrawable", 2130837732);
            this.activity.showIydFragment(cn.velvinor.share2.ShareFragment.class, cn.velvinor.share2.ShareFragment.class.getName(),
                    true, localBundle);
        }
    }
}
