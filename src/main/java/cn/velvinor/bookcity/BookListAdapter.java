/*
 * Feeds book-city rows from a Vector of BookDetail items to a list, with an optional web banner in
 * place of the first row. addItem appends an item, queues its cover download when BitmapCache
 * lacks the cover, and notifies observers. BookListDownloadListener refreshes the adapter when a
 * download succeeds, so getView then finds the cover on disk. getView picks the row type, inflates
 * or reuses a holder, sets a background by listMode, then binds the action button, counters, badge
 * and cover. Button state comes from BookReadManager and local files, and shelf progress comes
 * from BookDbHelper.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.provider.sync.BookDbHelper;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.user.UserSession;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class BookListAdapter extends BaseAdapter {

    Context context;
    Vector items;
    /**
     * Receives the messages that MessageClickListener posts when a Read button is tapped; it is
     * supplied through the constructor.
     */
    Handler mHandler;
    DownloadManager mDownloadManager;

    /**
     * showExtra, sortType, listType, itemWidth, itemHeight and webUrl keep their defaults (false,
     * 0, null) unless they are set from outside this file; getView only reads them.
     */
    boolean showExtra;
    int sortType;

    int listType;

    int itemWidth;
    int itemHeight;

    /**
     * Replaced by a new WebViewMgr each time the banner row is bound.
     */
    private WebViewMgr webView;
    String webUrl = null;


    /**
     * Shared across rows but reset at the start of each detail-row bind, so it only reflects the
     * current book's new-book check.
     */
    boolean hasBadge = false;
    /**
     * Index n holds n star characters, from an empty label at 0 to five stars at 5.
     */
    final String[] starLabels = new String[]{
            "",
            "\u2605",
            "\u2605\u2605",
            "\u2605\u2605\u2605",
            "\u2605\u2605\u2605\u2605",
            "\u2605\u2605\u2605\u2605\u2605"
    };

    /**
     * Selects the background scheme in getView. "sousuo", "bookinfo" and "endpage" have their own
     * branches; any other value, including this default, uses the general scheme.
     */
    String listMode = "bookcitylist";

    private DownloadRequestBuilder downloadUtil;

    public BookListAdapter(Context context, Handler handler) {
        this.mHandler = handler;
        this.context = context;
        this.items = new Vector();

        downloadInit();
    }

    /**
     * Percentages become scale factors: 80 gives 0.8, so a 100x150 bitmap comes back as 80x120,
     * drawn with filtering.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int scalePercentW, int scalePercentY) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float w = ((float) scalePercentW / 100);
        float h = ((float) scalePercentY / 100);
        Matrix matrix = new Matrix();
        matrix.postScale(w, h);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    // Starts a cover download when the cover is not cached yet
    private void downloadCoverIfMissing(BookDetail books, int position) {

        // Only a null URL is skipped before the cache check. downloadState 1 marks the item as
        // queued, and the file goes to coverCacheDir joined with the cache's file name for that
        // URL.
        if (books.coverUrl != null && !BitmapCache.getInstance(context).isCached(books.coverUrl)) {
            books.downloadState = 1;

            downloadUtil.setUrl(books.coverUrl)
                    .setLocalPath(
                            (AppStoragePaths.coverCacheDir) + BitmapCache.getInstance(context)
                                    .getFileName(books.coverUrl)).enqueue("bookListAdapter", true);
        }
    }

    // A directory counts only when it holds more than one entry
    private boolean hasLocalFile(String filePath) {
        // A null or empty path never counts as a local file.
        if (filePath == null || filePath.equals("")) {
            return false;
        } else {
            File f = new File(filePath);
            if (f.isDirectory()) {
                // list() returns null when the directory cannot be read, and that also counts as
                // absent. A folder with two entries returns true, one with a single entry returns
                // false, and a plain file only has to exist.
                String[] children = f.list();
                if (children == null || children.length <= 1) {
                    return false;
                } else {
                    return true;
                }
            } else if (f.exists()) {
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean isInShelf(int position) {

        BookDetail item = ((BookDetail) getItem(position));
        // Items without a bookId are treated as not on the shelf, without querying the database.
        if (item.bookId != null) {
            return BookDbHelper.getInstance().hasBook(item.bookId);
        } else {
            return false;
        }

    }

    private int getBookProgress(int position) {

        BookDetail item = ((BookDetail) getItem(position));

        // No bookId yields progress 0 without a database lookup.
        if (item.bookId != null) {
            return BookDbHelper.getInstance().getProgress(item.bookId);
        } else {
            return 0;
        }

    }

    /**
     * Decodes a raw resource with 2-byte RGB_565 pixels and purgeable input options. The finally
     * block closes the stream even when decoding throws.
     */
    public static Bitmap loadRawBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }


    /**
     * True when Wi-Fi is connected or CloudSettingsManager does not suppress sync. In that case
     * getView shows loading text over a pending cover instead of the shortened book name.
     */
    private boolean isCloudDisabled() {
        return AppStoragePaths.isWifiConnected() || !new CloudSettingsManager(context).isSyncSuppressed();
    }

    /**
     * Returns 1 when the subscription loaded for the UserSession user is marked subscribed, else
     * 0. The flag goes to BookReadManager for books that are neither ended nor serialized.
     */
    private int getVipFlag() {
        return SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed ? 1 : 0;
    }

    /**
     * Runs from the constructor, so downloadUtil exists before addItem queues cover downloads. The
     * listener keeps this adapter so it can call notifyDataSetChanged.
     */
    private void downloadInit() {
        mDownloadManager = new DownloadManager(context.getContentResolver(),
                context.getPackageName());
        downloadUtil = new DownloadRequestBuilder(mDownloadManager);
        mDownloadManager.registerListener(context, new BookListDownloadListener(this));
    }

    public void addItem(BookDetail item) {
        if (item != null) {
            items.add(item);
            // lastIndexOf gives the slot just appended, even when the same object was added
            // before. Null items are dropped without a refresh.
            int position = items.lastIndexOf(item);
            downloadCoverIfMissing(item, position);
            this.notifyDataSetChanged();
        }
    }

    public void setListMode(String list) {
        listMode = list;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return ((BookDetail) items.elementAt(position));
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Reports position 0 as the banner type to the list's view recycling, though getView may
        // still render it as a book row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep recycled banner views and book views apart.
        return 2;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        WebViewHolder imgHolder = null;
        BookItemViewHolder bookHolder = null;

        // view type 0 shows the web banner, 1 a book row
        int viewType;
        BookDetail book;
        // && binds tighter than ||. A book row is forced when listType and sortType are both 0, or
        // when there is no webUrl; otherwise position 0 becomes the banner. The item is read in
        // both cases, so a banner still needs an element at position 0.
        if (listType == 0 && sortType == 0 || webUrl == null) {
            viewType = 1;
            book = (BookDetail) items.elementAt(position);
        } else {
            viewType = getItemViewType(position);
            book = (BookDetail) items.elementAt(position);
        }

        // New views store their holder as the tag and recycled views hand it back, so the tag's
        // holder type has to match viewType.
        if (convertView == null) {
            switch (viewType) {
                case 1:
                    view = inflater.inflate(R.layout.booklist_item, null);
                    bookHolder = new BookItemViewHolder(this);
                    bookHolder.authorView = (TextView) view.findViewById(R.id.book_name);
                    bookHolder.coverView = (ImageView) view.findViewById(R.id.book_cover);
                    bookHolder.sizeView = (TextView) view.findViewById(R.id.book_chapter_size);
                    bookHolder.dateView = (TextView) view.findViewById(R.id.book_filesize);

                    bookHolder.categoryView = (TextView) view.findViewById(R.id.book_category);
                    // Category and size are shown only when bookStatus is neither ended nor
                    // serialized. This is applied at inflation and again when a detail row is bound.
                    if (!BookTransformer.ENDED_FLAG.equals(book.bookStatus) && !BookTransformer.SERIALIZED_FLAG.equals(book.bookStatus)) {
                        bookHolder.categoryView.setVisibility(View.VISIBLE);
                        bookHolder.sizeView.setVisibility(View.VISIBLE);
                    } else {
                        bookHolder.categoryView.setVisibility(View.GONE);
                        bookHolder.sizeView.setVisibility(View.GONE);
                    }

                    bookHolder.tagView = (TextView) view.findViewById(R.id.book_info);
                    bookHolder.actionButton = (Button) view.findViewById(R.id.book_button);
                    bookHolder.statusView = (TextView) view.findViewById(R.id.book_status);
                    bookHolder.flagView = (ImageView) view.findViewById(R.id.book_new_flag);
                    bookHolder.arrowView = ((ImageView) view.findViewById(R.id.book_cover_image));
                    bookHolder.titleView = ((TextView) view.findViewById(R.id.book_cover_text));
                    view.setTag(bookHolder);
                    break;
                case 0:
                    view = inflater.inflate(R.layout.booklist_img_item, null);
                    imgHolder = new WebViewHolder(this);
                    imgHolder.webView = (WebView) view.findViewById(R.id.book_img_webview);

                    // The banner size comes from itemWidth and itemHeight only at inflation; a
                    // recycled banner keeps the size it was created with.
                    ViewGroup.LayoutParams wvLp = imgHolder.webView.getLayoutParams();
                    wvLp.width = itemWidth;
                    wvLp.height = itemHeight;

                    imgHolder.webView.setLayoutParams(wvLp);
                    view.setTag(imgHolder);
                    break;
            }
        } else {
            view = convertView;
            switch (viewType) {
                case 1:
                    bookHolder = (BookItemViewHolder) view.getTag();
                    break;
                case 0:
                    imgHolder = (WebViewHolder) view.getTag();
                    break;
            }
        }

        // In "sousuo" mode, single, first, last and middle rows each get their own background.
        // "bookinfo" marks only the last row, and "endpage" uses one plain background. The default
        // scheme also gives the last row the middle background.
        if (listMode.equals("sousuo")) {
            if (getCount() == 1) {
                view.setBackgroundResource(R.drawable.bookcity_list_one_item_bg_selector);
            } else if (position == 0) {
                view.setBackgroundResource(R.drawable.bookcity_list_first_item_bg_selector);
            } else if (position == (getCount() - 1)) {
                view.setBackgroundResource(R.drawable.bookcity_list_last_item_bg_selector);
            } else {
                view.setBackgroundResource(R.drawable.bookcity_list_middle_item_bg_selector);
            }
        } else if (listMode.equals("bookinfo")) {
            if (position == (getCount() - 1)) {
                view.setBackgroundResource(R.drawable.bookcity_last_item_selector);
            } else {
                view.setBackgroundResource(R.drawable.bookcity_list_bg_selector);
            }
        } else if (listMode.equals("endpage")) {
            view.setBackgroundResource(R.drawable.bookcity_list_bg_selector);
        } else {
            if (getCount() == 1) {
                view.setBackgroundResource(R.drawable.bookcity_list_one_item_bg_selector);
            } else if (position == 0) {
                view.setBackgroundResource(R.drawable.bookcity_list_first_item_bg_selector);
            } else if (position == (getCount() - 1)) {
                view.setBackgroundResource(R.drawable.bookcity_list_middle_item_bg_selector);
            } else {
                view.setBackgroundResource(R.drawable.bookcity_list_middle_item_bg_selector);
            }
        }

        switch (viewType) {
            case 1:
                // There are three bind states. No name shows only the loading text. A name with
                // info gets the full detail row. A name without info shows a resource image taken
                // from wordCount. The cover block below runs in every state.
                if (book.name == null) {
                    bookHolder.authorView.setText(R.string.book_loading);
                } else if (book.info != null) {
                    hasBadge = false;
                    // A publishDate containing the newsbook string marks the row as new.
                    if (book.publishDate != null && book.publishDate.indexOf((context.getString(R.string.newsbook))) > -1) {
                        hasBadge = true;
                    }

                    bookHolder.tagView.setText(book.info);

                    try {

                        // The color state list is parsed from XML again on every bind.
                        XmlResourceParser xrp = context.getResources().getXml(R.color.color_button);
                        ColorStateList csl = ColorStateList.createFromXml(context.getResources(), xrp);
                        bookHolder.actionButton.setTextColor(csl);
                    } catch (Exception e) {
                        // keeps the default text color
                    }
                    // Books that are neither ended nor serialized are checked with the
                    // subscription flag, the rest with 0. The button shows Read only when
                    // BookReadManager has a record and the returned file path passes hasLocalFile.
                    // Otherwise it shows sub_text, wired to DownloadClickListener here and to
                    // RetryClickListener for ended or serialized books.
                    if (!BookTransformer.ENDED_FLAG.equals(book.bookStatus) && !BookTransformer.SERIALIZED_FLAG.equals(book.bookStatus)) {

                        if (new BookReadManager(context, getVipFlag()).hasBookRecord(book.bookId)
                                && hasLocalFile(new BookReadManager(context, getVipFlag()).getBookFileUrl(book.bookId))) {

                            bookHolder.actionButton.setText(R.string.read_text);

                            // Both listener arguments get the row position, and the click posts
                            // them to mHandler.
                            bookHolder.actionButton.setOnClickListener(new MessageClickListener(
                                    BookListAdapter.this, position, position));

                        } else {

                            bookHolder.actionButton.setText(R.string.sub_text);
                            bookHolder.actionButton.setOnClickListener(new DownloadClickListener(
                                    BookListAdapter.this, position, position));
                        }
                    } else if (new BookReadManager(context, 0).hasBookRecord(book.bookId)
                            && hasLocalFile(new BookReadManager(context, 0).getBookFileUrl(book.bookId))) {
                        bookHolder.actionButton.setText(R.string.read_text);

                        bookHolder.actionButton.setOnClickListener(new MessageClickListener(
                                BookListAdapter.this, position, position));

                    } else {
                        bookHolder.actionButton.setText(R.string.sub_text);
                        bookHolder.actionButton.setOnClickListener(new RetryClickListener(
                                BookListAdapter.this, position, position));

                    }

                    // Counts switch to a W+ form: status from 100000 upward and fileSize from
                    // 10000 upward are divided by 10000 and given the "W+" suffix.
                    if (book.status >= 100000) {
                        bookHolder.categoryView
                                .setText("" + (book.status / 10000) + "W+");
                    } else {
                        bookHolder.categoryView.setText("" + book.status);
                    }
                    if (!BookTransformer.ENDED_FLAG.equals(book.bookStatus) && !BookTransformer.SERIALIZED_FLAG.equals(book.bookStatus)) {
                        bookHolder.categoryView.setVisibility(View.VISIBLE);
                        bookHolder.sizeView.setVisibility(View.VISIBLE);
                    } else {
                        bookHolder.categoryView.setVisibility(View.GONE);
                        bookHolder.sizeView.setVisibility(View.GONE);
                    }

                    // A fileSize of -1 hides dateView.
                    if (book.fileSize != -1) {
                        bookHolder.dateView.setVisibility(View.VISIBLE);
                        if (book.fileSize >= 10000) {
                            bookHolder.dateView
                                    .setText("" + (book.fileSize / 10000) + "W+");
                        } else {
                            bookHolder.dateView.setText("" + book.fileSize);
                        }
                    } else {
                        bookHolder.dateView.setVisibility(View.GONE);
                    }

                    // Runs after the status-based visibility above, so a chapterCount of -1 hides
                    // sizeView even for a book that had just shown it.
                    if (book.chapterCount != -1) {
                        bookHolder.sizeView.setText("" + book.chapterCount);
                    } else {
                        bookHolder.sizeView.setVisibility(View.GONE);
                    }

                    // Without a badge, coverView is hidden.
                    if (hasBadge == true) {
                        bookHolder.coverView.setVisibility(View.VISIBLE);
                        bookHolder.coverView.setImageResource(R.drawable.book_item_new_mark);
                    } else {
                        if (book.bookStatus != null) {
                            if (book.bookStatus.indexOf((context.getString(R.string.serialbook))) > -1) {
                                bookHolder.coverView.setVisibility(View.GONE);
                            } else {
                                bookHolder.coverView.setVisibility(View.GONE);
                            }
                        } else {
                            bookHolder.coverView.setVisibility(View.GONE);
                        }
                    }

                    bookHolder.authorView.setText(book.name);
                    // Shelf books show their stored progress as a number. INVISIBLE keeps the
                    // label's space in the layout, whereas GONE would remove it.
                    boolean isInShelf = isInShelf(position);
                    if (isInShelf) {

                        bookHolder.statusView.setVisibility(View.VISIBLE);
                        int bookProgress = getBookProgress(position);
                        bookHolder.statusView.setText(String.valueOf(bookProgress));
                    } else {
                        bookHolder.statusView.setVisibility(View.INVISIBLE);
                    }

                    // When the SDK string is "3", flagView is left as inflated. Otherwise it shows
                    // only when showExtra is set and the row is not the last.
                    if (!Build.VERSION.SDK.equals("3")) {
                        if (showExtra && position != (items.size() - 1)) {
                            bookHolder.flagView.setVisibility(View.VISIBLE);
                        } else {
                            bookHolder.flagView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // wordCount is used as a drawable resource id here.
                    bookHolder.arrowView.setImageResource(book.wordCount);
                    bookHolder.titleView.setText("");
                    bookHolder.authorView.setText(book.name);
                }

                // For a non-empty URL, a disk-cached bitmap is shown as it is when chapterCount
                // and fileSize are both known, and at 80% otherwise. Without a cached file, known
                // counts show the default cover with a caption, while unknown counts show a scaled
                // default with the no-cover label.
                if (book.coverUrl != null && !book.coverUrl.equals("")) {
                    Bitmap baseBitmapBook = BitmapCache.getInstance(context).loadFromDisk(book.coverUrl);
                    if (baseBitmapBook != null) {
                        if ((book.chapterCount != -1) && (book.fileSize != -1)) {
                            bookHolder.arrowView.setImageBitmap(baseBitmapBook);
                            bookHolder.titleView.setText("");
                        } else {

                            baseBitmapBook = BookListAdapter.scaleBitmap(baseBitmapBook, 80, 80);
                            bookHolder.arrowView.setImageBitmap(baseBitmapBook);
                            bookHolder.titleView.setText("");

                        }
                    } else if ((book.chapterCount != -1) && (book.fileSize != -1)) {
                        // A downloadState of 3 shows the no-cover label; any other state shows
                        // either the loading text or the shortened name.
                        if (((BookDetail) items.elementAt(position)).downloadState != 3) {
                            bookHolder.arrowView.setImageResource(AppStoragePaths.getDefaultCoverResId());
                            if (isCloudDisabled()) {
                                bookHolder.titleView.setText(R.string.book_loading);
                            } else if (book.name.length() > 6) {
                                // Names longer than 6 characters keep their first 5 plus "...": a
                                // 7-character name shows 5 characters and the ellipsis, while a
                                // 6-character name is shown whole.
                                bookHolder.titleView.setText((book.name).substring(0, 5) + "...");
                            } else {
                                bookHolder.titleView.setText((book.name));
                            }
                        } else {
                            bookHolder.arrowView.setImageResource(AppStoragePaths.getDefaultCoverResId());
                            bookHolder.titleView.setText(R.string.book_no_cover);
                        }
                    } else {
                        baseBitmapBook = BookListAdapter.loadRawBitmap(context, AppStoragePaths.getDefaultCoverResId());
                        baseBitmapBook = BookListAdapter.scaleBitmap(baseBitmapBook, 80, 80);
                        bookHolder.arrowView.setImageBitmap(baseBitmapBook);
                        bookHolder.titleView.setText(R.string.book_no_cover);
                    }
                } else if (book.coverUrl == null) {
                    // A null URL shows the wordCount resource; an empty URL falls to the default
                    // cover with the no-cover label.
                    bookHolder.arrowView.setImageResource(book.wordCount);
                    bookHolder.titleView.setText("");
                } else {
                    bookHolder.arrowView.setImageResource(AppStoragePaths.getDefaultCoverResId());
                    bookHolder.titleView.setText(R.string.book_no_cover);
                }
                break;
            case 0:
                view.setBackgroundResource(R.drawable.bookcity_list_middle_item_bg_selector);

                // Each bind builds a new WebViewMgr, whose listener callbacks do nothing, and
                // reloads the page.
                webView = new WebViewMgr(imgHolder.webView, new BookListWebListener(this));
                // The common query that ServiceRequests builds with "&" is appended to webUrl as
                // it is.
                String parmStr = ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, "&");

                webView.loadUrl(webUrl + parmStr);
                break;
        }

        return view;
    }

}
