/*
 * Builds the rows of a member bookshelf list off the UI thread and hands them to a list adapter on
 * it. refreshShelf resets the two row lists and starts LoadBookDataThread, which calls
 * loadBookData. That stages reading-record rows and tag-based rows, drains them into shelfBooks
 * and turns them into ShelfBookItem entries in recentBooks (for the "最近阅读" tag) or localBooks.
 * UpdateShelfViewTask then calls updateAdapter, which also gets the section fields that
 * groupByInitial fills for the index. A target list that is already non-empty makes loading return
 * early, so refreshShelf replaces both lists first.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.BookSectionType;
import cn.velvinor.bookcity.ChapterPosition;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.contactview.BladeView;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.BookDbHelper;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.tabview.view.MyListView;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemberShelfFragment extends BaseTabView {

    RefreshableView loadingView;
    private MyListView bookListView;
    BladeView indexBar;
    private ProgressDialog2 adView;
    int viewType;

    /**
     * Maps each section key to the row position where that section starts, rebuilt by
     * groupByInitial.
     */
    private Map sectionIndex = new HashMap();
    public List shelfBooks = new ArrayList();
    /**
     * Start row positions, one per entry of sectionKeys and in the same order. It is set to null
     * together with sectionKeys for the "最近阅读" tag, which has no letter index.
     */
    private List sectionStarts = new ArrayList();
    private List sectionKeys = new ArrayList();
    /**
     * Books grouped under each section key, either an uppercase initial or "#".
     */
    private Map sectionBooks = new HashMap();
    /**
     * Converted rows shown for any tag other than "最近阅读"; recentBooks holds the rows for that tag.
     */
    private List localBooks = new ArrayList();
    private List recentBooks = new ArrayList();
    public ShelfBookAdapter adapter;
    /**
     * Staged row lists that drainBookData concatenates in this order and then sets to null.
     */
    private ArrayList recordBooks;
    private ArrayList commonBooks;
    private ArrayList extraBooks;
    private MemberBookHandler bookStore;
    private ShelfListener viewCache;
    private MemberModel imageLoader;
    /**
     * True when viewType is not 379 and the rows come from the fixed resource tag; it suppresses
     * the total row.
     */
    private boolean fallbackMode;
    Handler handler;
    private HttpRequester requestTask;

    //get the diff operated
    private List filterNewBooks(List bookList) {
        // Keeps only the records whose bookId matches no book in ShelfHost.getLatestBooks and
        // marks each kept record as a middle shelf row. For example, records A and B with latest B
        // give [A]. A null input or null latest list returns the input as it is, and a record with
        // a null bookId never matches, so it is kept.
        List result = new ArrayList();
        List shelfList = ShelfHost.getLatestBooks();
        if (bookList == null || shelfList == null) {
            return bookList;
        } else {
            for (BookListItem item : (List<BookListItem>) bookList) {
                boolean matchFlag = false;
                for (BookListItem shelfItem : (List<BookListItem>) shelfList) {
                    if (item.bookId != null && shelfItem.bookId != null && item.bookId.equals(shelfItem.bookId)) {
                        matchFlag = true;
                        break;
                    }
                }
                if (!matchFlag) {
                    item.positionFlag = ChapterPosition.MID_FLAG;
                    item.sortType = BookSectionType.SHELF_BOOK_FLAG;

                    result.add(item);
                }
            }
            return result;
        }
    }

    /**
     * Lets the loader thread run view work; it casts context to an Activity.
     */
    final void postToUiThread(Runnable action) {
        ((Activity) context).runOnUiThread(action);
    }

    //build server requests
    private String buildRequestUrl(String url) {
        // Appends the common query with "&" if the url already has a "?", otherwise with "?". For
        // example, a url ending in "?a=1" gains "&" and then the common query. A null or empty url
        // shows a toast and yields an empty string.
        String common = ServiceRequests.buildCommonQuery(context, "");
        String builderUrl = new String("");
        if (url != null && !"".equals(url)) {
            String connector="";
            if (url.contains("?")) {
                connector = "&"+common;
            } else {
                connector = "?"+common;
            }

            builderUrl = new StringBuilder(url).append(connector).toString();
        } else {
            ToastUtil.makeText(2131362145, 1000).show();
        }
        return builderUrl;
    }

    private int getBookUpdateCount(String bookId) {
        // Reads the unread count from the book database; a null or empty id returns 0 without a
        // lookup.
        if (bookId == null || bookId.contentEquals("")) {
            return 0;
        }
        return BookDbHelper.getInstance().getUnreadCount(bookId);
    }

    //group the books by the initial letter of their names
    private ArrayList groupByInitial(ArrayList books) {
        // Starts all section fields afresh, so each call reflects only the books passed in.
        ArrayList bookList = new ArrayList();
        sectionKeys = new ArrayList();
        sectionStarts = new ArrayList();
        sectionBooks = new HashMap();
        sectionIndex = new HashMap();
        Iterator i = books.iterator();
        while (i.hasNext()) {
            BookListItem book = (BookListItem) i.next();
            // Every book is flagged as a middle shelf row, even one that is skipped below for
            // having no name.
            book.positionFlag = ChapterPosition.MID_FLAG;
            book.sortType = BookSectionType.SHELF_BOOK_FLAG;
            String title = book.name;
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            // The initial is the uppercased first character of the sort key. A letter, or a comma,
            // which the pattern also allows, opens its own section, and anything else goes under
            // "#".
            String initial = BookTextUtil.getSortKey(title, 100).substring(0, 1).toUpperCase();
            if (initial.matches("^[a-z,A-Z].*$")) {
                if (sectionKeys.contains(initial)) {
                    ((ArrayList) sectionBooks.get(initial)).add(book);
                } else {
                    sectionKeys.add(initial);
                    ArrayList list = new ArrayList();
                    list.add(book);
                    sectionBooks.put(initial, list);
                }
            } else {
                if (sectionKeys.contains("#")) {
                    ((ArrayList) sectionBooks.get("#")).add(book);
                } else {
                    sectionKeys.add("#");
                    ArrayList list = new ArrayList();
                    list.add(book);
                    sectionBooks.put("#", list);
                }
            }
        }
        // Sorted as strings, so "#" comes before the uppercase letters.
        Collections.sort(sectionKeys);
        // Sets the rows before the first section: 1 by default, 0 for viewType 389, and 3 when the
        // tab is "最近阅读", which is checked last and wins.
        int initCount = 1;
        String tab = UserSession.getCurMemberSelTag();
        if (this.viewType == 389) {
            tab = ReadingJoyApp.iydSysApp.getString(2131362494);
            initCount = 0;
        }
        if ("最近阅读".equals(tab)) {
            initCount = 3 ;

        }
        // Each section starts where the previous one ended. For example, sections #, A and B
        // holding 2, 3 and 1 books with an offset of 1 start at 1, 3 and 6.
        for (int i1 = 0; i1 < sectionKeys.size(); i1++) {
            sectionIndex.put(sectionKeys.get(i1), initCount);
            sectionStarts.add(Integer.valueOf(initCount));
            initCount = initCount + ((ArrayList) sectionBooks.get(sectionKeys.get(i1))).size();
        }
        // Flattens the sections in key order and keeps each section's input order, so a book's
        // index here plus the offset falls inside its section's range.
        for (int count = 0; count < sectionKeys.size(); count++) {
            String currentKey = (String) sectionKeys.get(count);
            int listSize = ((ArrayList) sectionBooks.get(currentKey)).size();
            for (int j2 = 0; j2 < listSize; j2++)
                bookList.add(((ArrayList) sectionBooks.get(currentKey)).get(j2));
        }
        return bookList;
    }

    private List drainBookData() {
        // Concatenates record, common and extra rows in that order. The staged lists are then
        // cleared, so the next load has to build them again.
        ArrayList shelfData = new ArrayList();
        if (recordBooks != null) {
            shelfData.addAll(recordBooks);
        }
        if (commonBooks != null) {
            shelfData.addAll(commonBooks);
        }
        if (extraBooks != null) {
            shelfData.addAll(extraBooks);
        }
        recordBooks = null;
        commonBooks = null;
        extraBooks = null;
        return shelfData;
    }

    //initiate the reading records
    private void initRecordData() {
        // Always begins with one blank row. Only the "最近阅读" tag adds the note row, a blank, a help
        // tip, the latest books marked as latest rows and a closing blank.
        long startTime = System.currentTimeMillis();
        recordBooks = new ArrayList();
        //leading blank row
        BookListItem backup = new BookListItem();
        backup.sortType = BookSectionType.BLANK_FLAG;
        recordBooks.add(backup);
        if ("最近阅读".contentEquals(UserSession.getCurMemberSelTag())) {
            BookListItem biji = new BookListItem();
            biji.tag = "iydBiJi";
            biji.url = "iydBiJi.txt";
            biji.positionFlag = ChapterPosition.STRAT_FLAG;
            biji.sortType = BookSectionType.IYD_BI_FLAG;
            recordBooks.add(biji);

            BookListItem backup2 = new BookListItem();
            backup2.sortType = BookSectionType.BLANK_FLAG;
            recordBooks.add(backup2);
        }

        if ("最近阅读".contentEquals(UserSession.getCurMemberSelTag())) {
            BookListItem bookTip = new BookListItem();
            bookTip.sortType = BookSectionType.HELP_TIP;
            bookTip.name = context.getString(2131361993);
            recordBooks.add(bookTip);
        }

        if ("最近阅读".contentEquals(UserSession.getCurMemberSelTag())) {
            List list = ShelfHost.getLatestBooks();
            for (int i = 0; list != null && i < list.size(); i++) {
                if (i == list.size() - 1) {
                    ((BookListItem) list.get(i)).positionFlag = ChapterPosition.MID_FLAG;
                } else {
                    ((BookListItem) list.get(i)).positionFlag = ChapterPosition.MID_FLAG;
                }
                ((BookListItem) list.get(i)).sortType = BookSectionType.LATEST_BOOK_FLAG;
                recordBooks.add((BookListItem) list.get(i));
            }

            if (recordBooks.size() == 2) {
                ((BookListItem) recordBooks.get(1)).positionFlag = ChapterPosition.MID_FLAG;
            }

            BookListItem star = new BookListItem();
            star.sortType = BookSectionType.BLANK_FLAG;
            recordBooks.add(star);
            Log.e("initRecordData", (System.currentTimeMillis() - startTime) + "" +
                    ".........");
        }

    }

    //initiate the common book data
    private void initCommonBookData() {
        // Returns early when the list for the current tag is already filled. Outside "最近阅读", it
        // first regroups the tag's books if an earlier "最近阅读" pass left the section lists null, so
        // the adapter gets index data again.
        if ("最近阅读".equals(UserSession.getCurMemberSelTag())) {
            if (recentBooks.size() != 0) {
                return;
            }
        } else if (localBooks.size() != 0) {
            if (sectionKeys == null || sectionStarts == null) {
                groupByInitial(ShelfHost.getBooksByTag(viewType == 379 ? UserSession.getCurMemberSelTag()
                        : ReadingJoyApp.iydSysApp.getString(2131362494)));
            }
            return;
        }
        commonBooks = new ArrayList();
        ArrayList list = new ArrayList();
        String curTag = UserSession.getCurMemberSelTag();
        // With viewType 379 it reads the member's current tag, using filtered reading records for
        // "最近阅读". Any other viewType reads a fixed resource tag and sets fallbackMode.
        if (viewType == 379) {
            if ("最近阅读".equals(UserSession.getCurMemberSelTag())) {
                list.addAll(filterNewBooks(ReadingRecordManager.getInstance(ReadingJoyApp.iydSysApp).getRecords()));
            } else {
                list = ShelfHost.getBooksByTag(curTag);
            }
            fallbackMode = false;

        } else {
            curTag = ReadingJoyApp.iydSysApp.getString(2131362494);
            list = ShelfHost.getBooksByTag(ReadingJoyApp.iydSysApp.getString(2131362494));
            fallbackMode = true;

        }
        // An empty list under one resource tag gets a single upload hint row built from the user
        // name. The index bar is hidden through the UI thread because this method runs on the
        // loader thread.
        if (ReadingJoyApp.iydSysApp.getString(2131361965).equals(curTag)
                && list.size() == 0) {
            BookListItem blankTip = new BookListItem();
            blankTip.sortType = BookSectionType.UPLOAD_HELP_TIP;
            blankTip.positionFlag = ChapterPosition.MID_FLAG;
            blankTip.name = context.getResources().getString(
                    2131361958)
                    + UserSession.getUSER() + "@"
                    + context.getResources().getString(2131361959);
            commonBooks.add(blankTip);

            postToUiThread(new HideIndexBarTask(this));
        }


        //transform the "最近阅读" to the "最近阅读及导入"
        if ("最近阅读".contentEquals(curTag)) {
            // "最近阅读" rows get a classification header and no letter index, so both section lists
            // become null; other tags are grouped by initial.
            BookListItem classificationHead = new BookListItem();
            classificationHead.sortType = BookSectionType.CLASSIFY_FLAG;
            classificationHead.positionFlag = ChapterPosition.MID_FLAG;
            classificationHead.name = "最近阅读及导入";
            commonBooks.add(classificationHead);
            sectionStarts = null;
            sectionKeys = null;
        } else {
            //order of the letter
            list = groupByInitial(list);
        }
        commonBooks.addAll(list);

        // endsWith is true for the tag "最近阅读", for any suffix of it and for an empty tag. The
        // total row is added only outside fallbackMode.
        if ("最近阅读".endsWith(UserSession.getCurMemberSelTag()) && !fallbackMode) {
            BookListItem classificationTail = new BookListItem();
            classificationTail.sortType = BookSectionType.TOTAL_FLAG;
            classificationTail.positionFlag = ChapterPosition.MID_FLAG;
            commonBooks.add(classificationTail);
        }
        // Last column is blank column
        BookListItem blankCloumn = new BookListItem();
        blankCloumn.sortType = BookSectionType.BLANK_FLAG;
        commonBooks.add(blankCloumn);
    }

    //load data
    final void loadBookData() {
        // Synchronized so two loader threads started close together cannot interleave their staged
        // lists and shelfBooks.
        synchronized (this) {
            long startTime = System.currentTimeMillis();
            // Reading-record rows are staged only for viewType 379.
            if (viewType == 379) {
                initRecordData();
            }
            Log.e("initRecordData", (System.currentTimeMillis() - startTime) + "" +
                    ".........");

            //According to the list situation to confirm initialization
            long cbubm = System.currentTimeMillis();
            initCommonBookData();

            Log.e("initCommonBookData", (System.currentTimeMillis() - cbubm) + "" +
                    ".........");

            // If the target list was already filled, stop here: the staged lists are left
            // undrained and no rows are rebuilt.
            if ("最近阅读".equals(UserSession.getCurMemberSelTag())) {
                if (recentBooks.size() != 0) {
                    return;
                }
            } else if (localBooks.size() != 0) {
                return;
            }

            long csbdam = System.currentTimeMillis();
            shelfBooks = drainBookData();
            Log.e("createShelfBookDataArray", (System.currentTimeMillis() - csbdam) + "" +
                    ".........");

            long startSubTime = System.currentTimeMillis();
            fillShelfItems();
            Log.e("initBookListData", (System.currentTimeMillis() - startSubTime) + "" +
                    ".........");
        }
    }

    final void updateAdapter() {
        // Must run on the UI thread, as UpdateShelfViewTask does. The first call creates and
        // attaches the adapter, and later calls hand it the current lists, whose section lists are
        // null for "最近阅读".
        List shelfEntities = "最近阅读".equals(UserSession.getCurMemberSelTag()) ? recentBooks : localBooks;
        if (adapter == null) {
            adapter = new MemberBookAdapter(this, context, imageLoader, bookStore, viewCache, sectionKeys, sectionStarts, bookListView, viewType);
            adapter.setData(shelfEntities, sectionKeys, sectionStarts);
            bookListView.setAdapter(adapter);
        } else {
            adapter.updateData(shelfEntities, sectionKeys, sectionStarts);
        }

    }

    //fill up the data
    private void fillShelfItems() {
        List list;
        // Converts shelfBooks only into an empty target list, so repeated loads do not append
        // duplicates.
        if ("最近阅读".equals(UserSession.getCurMemberSelTag())) {
            if (recentBooks.size() != 0) {
                return;
            } else {
                list = recentBooks;
            }
        } else if (localBooks.size() != 0) {
            return;
        } else {
            list = localBooks;
        }
        for (int i = 0; i < shelfBooks.size(); i++) {
            ShelfBookItem itemData = new ShelfBookItem();
            BookListItem book = (BookListItem) shelfBooks.get(i);
            // Null icon, url and bookId become empty strings on the source book too, so the checks
            // below can call methods on them.
            book.icon = book.icon == null ? "" : book.icon;
            book.url = book.url == null ? "" : book.url;
            book.bookId = book.bookId == null ? "" : book.bookId;
            itemData.updateNum = getBookUpdateCount(book.bookId);
            itemData.chapterCount = book.chapterCount;
            itemData.name = book.name;
            itemData.selected = false;
            itemData.date = book.date;
            // Replaces the "iyd/books" part of the path with the app directory name followed by
            // ".books".
            if (book.url.indexOf("iyd/books") != -1) {
                book.url = book.url.replace("iyd/books", new StringBuilder(String.valueOf(AppStoragePaths.appDirName)).append(".books").toString());
            }
            itemData.url = book.url;
            itemData.icon = book.icon;
            if (!book.bookId.equals("")) {
                itemData.bookId = book.bookId;
            }
            itemData.editing = false;
            book.bookStatus = book.bookStatus == null ? "" : book.bookStatus;
            // Status mapping: "favor" or "cmfavor" marks a favourite and "推荐" a recommended book.
            // Those and "buy" clear normalBook, while any other status, including an empty one,
            // leaves a normal book.
            if ("favor".equals(book.bookStatus) || "cmfavor".equals(book.bookStatus)) {
                itemData.favorite = true;
            } else {
                itemData.favorite = false;
            }

            if ("推荐".equals(book.bookStatus)) {
                itemData.recommended = true;
            } else {
                itemData.recommended = false;
            }
            if ("buy".equals(book.bookStatus)) {
                itemData.normalBook = false;
            } else if ("favor".equals(book.bookStatus) || "cmfavor".equals(book.bookStatus)) {
                itemData.normalBook = false;
            } else if ("推荐".equals(book.bookStatus)) {
                itemData.normalBook = false;
            } else {
                itemData.normalBook = true;
            }
            itemData.downloading = false;
            // Counts a cloud record only when one exists and the book is not a favourite.
            if (CloudUtils.findBookRecord(book.bookId, context) == null) {
                itemData.hasCloudRecord = false;
            } else if (itemData.favorite) {
                itemData.hasCloudRecord = false;
            } else {
                itemData.hasCloudRecord = true;
            }
            itemData.updating = false;
            itemData.sortType = book.sortType;
            itemData.positionFlag = book.positionFlag;
            itemData.publisher = book.publisher;

            // Latest and shelf rows with no publisher get a default text from resources.
            if ((itemData.sortType == BookSectionType.LATEST_BOOK_FLAG || itemData.sortType == BookSectionType.SHELF_BOOK_FLAG)
                    && (itemData.publisher == null || itemData.publisher.contentEquals(""))) {
                itemData.publisher = context.getText(2131361994).toString();
            }
            itemData.bookStatus = book.bookStatus;
            list.add(itemData);
        }
    }

    @Override
    public void refreshTab() {
    }

    public void removeRecommend(String bookId) {
        // Ignores a null or empty id. Otherwise it deletes the local recommendation for the
        // current user and then sends the delete request.
        if (bookId == null || bookId.contentEquals("")) {
            return;
        }

        BookDao2 store = new BookDao2();
        store.deleteRecommend(context, bookId, UserSession.getUSER());
        // The requester is created once and reused, and it reports to handler.
        if (requestTask == null) {
            requestTask = new HttpRequester(ReadingJoyApp.iydSysApp, handler);
        }

        String url = buildRequestUrl("http://s.reader.example/mobile/reader/bs/doRecommend?book_id="+bookId+"&action=delete");

        requestTask.request(url, 2);
    }

    //refresh the shelf
    public void refreshShelf() {
        String memberTag = UserSession.getCurMemberSelTag();
        // Runs on the UI thread because it changes views. The index bar is hidden for "最近阅读", and
        // viewType 389 compares a fixed resource tag instead of the member tag.
        loadingView.showLoading(memberTag);
        if ("最近阅读".equals(viewType == 389 ? ReadingJoyApp.iydSysApp.getString(2131362494) : memberTag)) {
            indexBar.setVisibility(View.GONE);
        } else {
            indexBar.setVisibility(View.VISIBLE);
        }
        // New lists, so the loader fills them again instead of keeping the old rows.
        localBooks = new ArrayList();
        recentBooks = new ArrayList();
        startLoadThread();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the first-run flag off the UI thread, which may post one refreshShelf.
        new CheckFirstRunThread(this).start();
        if (adView != null) {
            adView.startSpinner(adView);
        }
    }

    public void showRecommendDialog(String title, String url, String content) {
        // Opens the share popup, whose delete action calls removeRecommend.
        new RecommendDeleteDialog(this, context, title, url, content).show(0);
    }

    //start the loading process
    public void startLoadThread() {
        LoadBookDataThread thread = new LoadBookDataThread(this);
        thread.start();
    }

    protected MemberShelfFragment() {
        super(null, null);
    }
}
