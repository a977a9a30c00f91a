/*
 * Static helpers behind the bookshelf screens. Book lists come from two DAOs (BookDao, BookDao2)
 * or from ShelfBookCache and ReadingRecordManager, and each merge keeps one entry per bookId
 * across the two sources, with the subscription flag from getMemberState deciding which source
 * wins; getHomeShelfBooks chains findBookById, sortByRecent and getShelfBooksLimited into the home
 * list. openBookOrPrompt uses the same flag to route a tap, and the "member_renew" flag in the
 * "config" preferences makes its renewal dialog appear once. Download ids are kept per bookId in
 * the "bookListDownloadId" preferences, written by saveDownloadId and read by getDownloadId and
 * isDownloading.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.paymgr.log.Logger;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.BookDbHelper;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.DialogConfig;
import cn.velvinor.ui.PopupDialog;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.ui.member.MemberBookHandler;
import cn.velvinor.webreader.reader.ReaderView;

import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书架辅助工具类
 */
public class ShelfHelper {

    /** 按时间倒序排序 */
    public static void sortByRecent(List books) {
        // Sorts in place, newest date first, through BookRecentSorter; every element must be a
        // BookListItem or the comparator's cast throws ClassCastException.
        Collections.sort(books, new BookRecentSorter());
    }

    /** 获取书籍图标 */
    public static Drawable getBookIcon(Context context, BookListItem bookListItem) {
        // The icon is chosen from the ending of the book's url; for "import" books (any case) that
        // url is first decoded into a file name and turned into a local path by
        // buildLocalBookPath, which yields "" when the id or name is empty.
        Drawable icon = null;
        String bookIconUrl = bookListItem.url;
        if ("import".equalsIgnoreCase(bookListItem.bookStatus)) {
            String decodeFileName = AppStoragePaths.decodeFileName(bookIconUrl);
            bookIconUrl = buildLocalBookPath(bookListItem.bookId, decodeFileName);
        }
        if (icon == null) {
            try {
                // Suffix tests on the lowercased path run in order and the first match wins, e.g.
                // "Cover.JPG" gets the image icon and "a.epub" the epub icon. A null url throws
                // inside the try and ends in the generic book icon.
                if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".png") || bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg") || bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                    icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_image);
                } else if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
                    icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_music);
                } else if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".mp4") || bookIconUrl.toLowerCase().endsWith(".rm")) {
                    icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_video);
                } else if (((!bookIconUrl.toLowerCase(Locale.getDefault()).endsWith("html")) && (!bookIconUrl.toLowerCase().endsWith(".htm")))) {
                    if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                        icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_apk);
                    } else {
                        if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
                            icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_txt);
                        } else if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".epub")) {
                            icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_epub);
                        } else if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
                            icon = context.getResources().getDrawable(R.drawable.bookshelf_pdf_icon);
                        } else if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".umd")) {
                            icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_umd);
                        } else if (((!bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".iyde")) && ((context.getResources().getString(R.string.shelfstatus_local).equals(bookListItem.bookStatus)) || ("import".equals(bookListItem.bookStatus))))) {
                            if (((!bookIconUrl.contains("/epub/")) && (!bookIconUrl.contains("/epub/"))) && (!bookIconUrl.contains("/epub/"))) {
                                icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_page);
                            } else {
                                icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_book);
                            }
                        } else {
                            icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_book);
                        }
                    }
                } else {
                    icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_htm);
                }
            } catch (OutOfMemoryError localOutOfMemoryError) {
                System.gc();
            } catch (Exception localException) {
                icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_book);
            }
        }
        return icon;
    }

    /** 构建勾选状态的 Drawable */
    public static Drawable buildCheckableDrawable(Drawable icon, Drawable checkedIcon) {
        // Both state sets require enabled, so a disabled view matches neither entry; the minus
        // sign on state_checked means not checked.
        StateListDrawable iconDrawable = new StateListDrawable();
        int[] state_unchecked = {-android.R.attr.state_checked, android.R.attr.state_enabled};
        iconDrawable.addState(state_unchecked, icon);
        int[] state_checked = {android.R.attr.state_checked, android.R.attr.state_enabled};
        iconDrawable.addState(state_checked, checkedIcon);
        return iconDrawable;
    }

    /** 构建按下状态的 Drawable */
    public static StateListDrawable buildPressedDrawable(Context context, Drawable unpressedDrawable, Drawable pressedDrawable) {
        StateListDrawable bg = new StateListDrawable();
        // The pressed entry must be added first: StateListDrawable uses the first matching entry,
        // and the empty state set added next matches every state, so adding it first would hide
        // the pressed image.
        bg.addState(
            new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled },
            pressedDrawable);
        bg.addState(new int[]{}, unpressedDrawable);
        return bg;
    }

    /** 打开书籍或显示提示框 */
    public static void openBookOrPrompt(Context ctx, View anchor, BookListItem item, MemberBookHandler handler, BookActionListener listener) {
        // A null context or item is ignored.
        if ((ctx == null) || (item == null)) {
            return;
        }
        int memberState = getMemberState();
        // For subscribers isMemberOwned rechecks the subscription, so this branch reduces to
        // whether BookDao2 holds the book; a null handler or listener makes the tap do nothing.
        if (memberState == 1) {
            if (isMemberOwned(ctx, item.bookId)) {
                if (handler != null) {
                    handler.handleBookClick(item);
                }
            } else {
                if (listener != null) {
                    listener.openBook(item);
                }
            }
        } else {
            // Non-subscribers with no listener get no action at all; both tables are queried for
            // the current user.
            if (listener != null) {
                BookDao2 purchaseDao = new BookDao2();
                BookDao localDao = new BookDao();
                BookListItem purchaseBook = purchaseDao.queryBook(ctx, item.bookId, UserSession.getUSER());
                BookListItem localBook = localDao.queryBook(ctx, item.bookId, UserSession.getUSER());
                // The renewal dialog appears only while "member_renew" is false, and the flag is
                // saved true right after, so it shows once; with a null anchor nothing is shown
                // but the flag is still set.
                if ((purchaseBook != null) && (!isMemberRenew(ctx))) {
                    DialogConfig config = new DialogConfig(
                        ctx.getResources().getString(R.string.open_page_member_overdue),
                        ctx.getResources().getString(R.string.open_page_member_button1),
                        ctx.getResources().getString(R.string.open_page_member_button2),
                        ctx.getResources().getString(R.string.open_page_member_button3),
                        new BookActionCallback(localBook, listener, purchaseBook));
                    PopupDialog dialog = new PopupDialog(ctx, config);
                    if (anchor != null) {
                        dialog.show(anchor, 0);
                    }
                    saveMemberRenew(ctx, true);
                } else {
                    // Otherwise the BookDao copy is preferred; failing that, the BookDao2 copy is
                    // opened with its url replaced by the string "null", and if neither exists the
                    // listener receives null.
                    if (localBook != null) {
                        listener.openBook(localBook);
                    } else {
                        if (purchaseBook != null) {
                            purchaseBook.url = "null";
                        }
                        listener.openBook(purchaseBook);
                    }
                }
            }
        }
    }

    /**
     * Returns "" when either argument is null or empty. Names ending in ".epub" (any case) go
     * under the book's download cache directory, others under AppStoragePaths.getBookDirFor; the
     * name is appended as is, e.g. id "42" with "a.EPUB" gives getDownloadCachePath("42") +
     * "a.EPUB".
     */
    public static String buildLocalBookPath(String bookId, String fileName) {
        String bookBasePath = "";
        if ((bookId == null) || ("".equals(bookId))) {
            return bookBasePath;
        }
        if ((fileName == null) || ("".equals(fileName))) {
            return bookBasePath;
        }
        if (fileName.toLowerCase().endsWith(".epub")) {
            bookBasePath = getDownloadCachePath(bookId);
            return bookBasePath + fileName;
        }
        bookBasePath = AppStoragePaths.getBookDirFor(bookId);
        return bookBasePath + fileName;
    }

    public static String buildUrlWithParams(Context context, String url) {
        // The common query is built before the url is checked. A url already containing "?" gets
        // "&" plus the query, otherwise "?" plus it: "/p" becomes "/p?" + common, "/p?a=1" becomes
        // "/p?a=1&" + common. A null or empty url shows a toast and returns "".
        String common = ServiceRequests.buildCommonQuery(context, "");
        String combineUrl = "";
        if ((url != null) && (!"".equals(url))) {
            String param;
            if (url.contains("?")) {
                param = "&" + common;
            } else {
                param = "?" + common;
            }
            combineUrl = url + param;
            return combineUrl;
        } else {
            ToastUtil.makeText(R.string.open_url_fail, 1000).show();
        }
        return combineUrl;
    }

    public static boolean isDownloading(Context context, String bookId) {
        // Only a book with a saved download id of 0 or above is queried, since getDownloadId
        // returns -1 when none is stored. The result is true only when the first row's status
        // column holds 1 or 2; query errors are printed and yield false, and the cursor is closed
        // in every case.
        boolean downflag = false;
        DownloadManager manager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        long id = getDownloadId(context, bookId);
        if (id >= 0) {
            Cursor cursor = null;
            try {
                cursor = manager.query(new DownloadQueryBuilder().setFilterById(id));
                if ((cursor != null) && (cursor.moveToFirst())) {
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    if (status == 1 || status == 2) {
                        downflag = true;
                    }
                }
            } catch (Exception upx) {
                upx.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return downflag;
    }

    public static boolean isMemberOwned(Context ctx, String bookId) {
        // Returns false when BookDao2 has no record for the current user; otherwise the answer is
        // the user's subscription flag, not anything stored on the book.
        BookDao2 dao = new BookDao2();
        BookListItem book = dao.queryBook(ctx, bookId, UserSession.getUSER());
        if (book == null) {
            return false;
        }
        return SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed;
    }

    private static BookListItem findBookById(final Context ctx, String bookId) {
        // Lookup order follows getMemberState: subscribers try BookDao2 then BookDao, others
        // BookDao then BookDao2; null when neither table has the id.
        BookDao2 sif = new BookDao2();
        BookDao osf = new BookDao();
        BookListItem book = null;
        int member = getMemberState();
        if (member == 1) {
            book = sif.queryBook(ctx, bookId, UserSession.getUSER());
            if (book == null) {
                book = osf.queryBook(ctx, bookId, UserSession.getUSER());
            }
        } else {
            book = osf.queryBook(ctx, bookId, UserSession.getUSER());
            if (book == null) {
                book = sif.queryBook(ctx, bookId, UserSession.getUSER());
            }
        }
        return book;
    }

    /** 获取小图标 */
    public static Drawable getBookIconSmall(Context context, BookListItem bookListItem) {
        // Same decision chain as getBookIcon but with the small drawables; the generic fallbacks
        // still use the regular bookshelf_icon_book.
        Drawable icon = null;
        String bookIconUrl = bookListItem.url;
        if ("import".equalsIgnoreCase(bookListItem.bookStatus)) {
            String decodeFileName = AppStoragePaths.decodeFileName(bookIconUrl);
            bookIconUrl = buildLocalBookPath(bookListItem.bookId, decodeFileName);
        }
        if (icon == null) {
            try {
                if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".png") || bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg") || bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                    icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_image_small);
                } else if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
                    icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_music_small);
                } else if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".mp4") || bookIconUrl.toLowerCase().endsWith(".rm")) {
                    icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_video_small);
                } else if (((!bookIconUrl.toLowerCase(Locale.getDefault()).endsWith("html")) && (!bookIconUrl.toLowerCase().endsWith(".htm")))) {
                    if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                        icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_apk_small);
                    } else {
                        if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
                            icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_txt_small);
                        } else if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".epub")) {
                            icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_epub_small);
                        } else if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
                            icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_pdf_small);
                        } else if (bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".umd")) {
                            icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_umd_small);
                        } else if (((!bookIconUrl.toLowerCase(Locale.getDefault()).endsWith(".iyde")) && ((context.getResources().getString(R.string.shelfstatus_local).equals(bookListItem.bookStatus)) || ("import".equals(bookListItem.bookStatus))))) {
                            if (((!bookIconUrl.contains("/epub/")) && (!bookIconUrl.contains("/epub/"))) && (!bookIconUrl.contains("/epub/"))) {
                                icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_page_small);
                            } else {
                                icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_book);
                            }
                        } else {
                            icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_book);
                        }
                    }
                } else {
                    icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_htm_small);
                }
            } catch (OutOfMemoryError localOutOfMemoryError) {
                System.gc();
            } catch (Exception localException) {
                icon = context.getResources().getDrawable(R.drawable.bookshelf_icon_book);
            }
        }
        return icon;
    }

    /** 发送书架刷新广播 */
    public static void sendShelfRefresh(Context context, boolean isDataChange) {
        android.content.Intent intent = new android.content.Intent();
        // setPackage limits the broadcast to receivers in this app; the "isDataChanged" extra
        // carries the flag.
        intent.setAction("com.readingjoy.refresh_shelf");
        intent.setPackage(context.getPackageName());
        intent.putExtra("isDataChanged", isDataChange);
        context.sendBroadcast(intent);
        // 通知ShelfFragment也刷新
        if (context instanceof IydBaseActivity) {
            ShelfFragment fragment = (ShelfFragment) ((IydBaseActivity) context).getFragment(
                "shelfjumpfragment");
            if (fragment != null) {
                fragment.refreshData(true);
            }
        }
    }

    /** 获取阅读记录列表 */
    public static List getLocalBookList(final Context context) {
        // Returns ReadingRecordManager's record list for the given context.
        ReadingRecordManager varManager = ReadingRecordManager.getInstance(context);
        return varManager.getRecords();
    }

    /** 检查会员续费状态 */
    public static boolean isMemberRenew(Context context) {
        // False until saveMemberRenew stores true, which openBookOrPrompt does after showing its
        // renewal dialog.
        android.content.SharedPreferences settings = context.getSharedPreferences("config", android.content.Context.MODE_PRIVATE);
        return settings.getBoolean("member_renew", false);
    }

    /** 清除下载ID缓存 */
    public static void clearDownloadIds(Context context) {
        // Removes every saved id, after which getDownloadId returns -1 for all keys and
        // isDownloading reports false; commit writes synchronously.
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("bookListDownloadId", android.content.Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /** 打开充值页面 */
    public static void openRechargePage(final Context ctx) {
        // Starts CustomClientToWeb with the JSON from buildRechargeJson, tagged with ref
        // "order_recharge", under the "jsonInfo" extra.
        android.content.Intent varIntent = new android.content.Intent();
        Bundle varBundle = new Bundle();
        varBundle.putString("jsonInfo", buildRechargeJson("order_recharge"));
        varIntent.putExtras(varBundle);
        varIntent.setClass(ctx, cn.velvinor.webview.CustomClientToWeb.class);
        ctx.startActivity(varIntent);
    }

    /** 合并书籍列表 */
    public static List getMergedBookLists(Context context) {
        // Merges the current user's rows from both DAOs. Subscribers: BookDao rows whose id also
        // appears in BookDao2 are dropped, then all BookDao2 rows are appended; others: the
        // reverse. Example with BookDao {A,B} and BookDao2 {B,C}: a subscriber gets [A, B from
        // BookDao2, C], a non-subscriber [C, A, B from BookDao]. Duplicates inside one source are
        // kept, and the nested scan costs about n times m comparisons.
        List removeList = new ArrayList<Object>();

        BookDao2 dao2 = new BookDao2();
        BookDao dao = new BookDao();
        List<BookListItem> psbdbList = dao.queryBooks(context, UserSession.getUSER());
        List<BookListItem> sbdb2List = dao2.queryBooks(context, UserSession.getUSER());
        int member = getMemberState();
        if (member == 1) {
            for (BookListItem item1 : psbdbList) {
                removeList.add(item1);
                for (BookListItem item2 : sbdb2List) {
                    if (item2.bookId.equals(item1.bookId)) {
                        removeList.remove(item1);
                        break;
                    }
                }
            }
            removeList.addAll(sbdb2List);
        } else {
            for (BookListItem item2 : sbdb2List) {
                removeList.add(item2);
                for (BookListItem item1 : psbdbList) {
                    if (item2.bookId.equals(item1.bookId)) {
                        removeList.remove(item2);
                        break;
                    }
                }
            }
            removeList.addAll(psbdbList);
        }
        return removeList;
    }

    /** 获取书籍总列表大小 */
    public static int getTotalBookListsSize(Context context) {
        // Same merge as getMergedBookLists on id strings only, returning the count; with ids {A,B}
        // and {B,C} it is 3 whichever side wins. The elapsed milliseconds go to Logger.e.
        long stime = System.currentTimeMillis();

        List removeList = new ArrayList<Object>();

        BookDao2 dao2 = new BookDao2();
        BookDao dao = new BookDao();
        List<String> psbdbList = dao.getBookIds(context, UserSession.getUSER());
        List<String> sbdb2List = dao2.getBookIds(context, UserSession.getUSER());
        int member = getMemberState();
        if (member == 1) {
            for (String item1 : psbdbList) {
                removeList.add(item1);
                for (String item2 : sbdb2List) {
                    if (item2.equals(item1)) {
                        removeList.remove(item1);
                        break;
                    }
                }
            }
            removeList.addAll(sbdb2List);
        } else {
            for (String item2 : sbdb2List) {
                removeList.add(item2);
                for (String item1 : psbdbList) {
                    if (item2.equals(item1)) {
                        removeList.remove(item2);
                        break;
                    }
                }
            }
            removeList.addAll(psbdbList);
        }
        long etime = System.currentTimeMillis();
        Logger.e("getTotalBookListsSize time", "getTotalBookListsSize time:" + (etime - stime));
        return removeList.size();
    }

    public static int getCloudBookCount(Context context) {
        // Both counts are delegated to BookDao for the current user.
        BookDao dao = new BookDao();
        return dao.getCloudBookCount(context, UserSession.getUSER());
    }

    public static int getLocalBookCount(Context context) {
        BookDao dao = new BookDao();
        return dao.getLocalBookCount(context, UserSession.getUSER());
    }

    /** 获取书架限制数量的书籍 */
    public static List getShelfBooksLimited(Context context) {
        List<Object> mDatas = new ArrayList<Object>();
        List<BookListItem> querydbList = new ArrayList();
        final List<BookListItem> bscList = ShelfBookCache.getInstance(context).getRecords();
        final List<BookListItem> rrmList = ReadingRecordManager.getInstance(context).getRecords();
        int member = getMemberState();
        // Same clash rule as getMergedBookLists: members keep ReadingRecordManager entries, others
        // keep ShelfBookCache entries.
        if (member == 1) {
            for (BookListItem item1 : bscList) {
                querydbList.add(item1);
                for (BookListItem item2 : rrmList) {
                    if (item2.bookId.equals(item1.bookId)) {
                        querydbList.remove(item1);
                        break;
                    }
                }
            }
            querydbList.addAll(rrmList);
        } else {
            for (BookListItem item2 : rrmList) {
                querydbList.add(item2);
                for (BookListItem item1 : bscList) {
                    if (item2.bookId.equals(item1.bookId)) {
                        querydbList.remove(item2);
                        break;
                    }
                }
            }
            querydbList.addAll(bscList);
        }
        // After sorting newest first, entries with status "netDisk", "import" (any case) or "本机"
        // and readCount 0 are removed; i is stepped back after each removal so the element that
        // shifts into slot i is still checked. A null bookStatus throws here.
        Collections.sort(querydbList, new BookRecentComparator());
        for (int i = 0; i < querydbList.size(); i++) {
            BookListItem item = querydbList.get(i);
            if ((item.bookStatus.equalsIgnoreCase("netDisk") || item.bookStatus.equalsIgnoreCase("import") || item.bookStatus.equalsIgnoreCase("本机"))
                && (item.readCount == 0)) {
                querydbList.remove(i);
                i--;
            }
        }
        mDatas.addAll(querydbList);
        // At most 50 entries are returned, beyond 50 as a subList view over mDatas;
        // getHomeShelfBooks removes from that list directly.
        if (mDatas.size() > 50) {
            return mDatas.subList(0, 50);
        } else {
            return mDatas;
        }
    }

    /** 合并获取书架书籍列表 */
    public static List getHomeShelfBooks(Context context) {

        // Builds the home list in three parts: up to two head entries of getShelfBooksLimited,
        // then BookDbHelper books not among those heads, then the rest of getShelfBooksLimited
        // minus matches of those books.
        List<BookListItem> dmnBooks = new ArrayList<BookListItem>();
        List<BookListItem> allBooks = new ArrayList<BookListItem>();
        List<BookListItem> recentBooks = new ArrayList<BookListItem>();

        // Each id from BookDbHelper is resolved through findBookById and ids found in neither
        // table are skipped; the list is then sorted newest first and cut to 50.
        Iterator idIter = BookDbHelper.getInstance().getBookIds().iterator();
        while (idIter.hasNext()) {
            String bookId = (String) idIter.next();
            BookListItem book = findBookById(context, bookId);
            if (book != null) {
                dmnBooks.add(book);
            }
        }
        sortByRecent(dmnBooks);
        if (dmnBooks.size() > 50) {
            dmnBooks = dmnBooks.subList(0, 50);
        }
        List<BookListItem> sendBooks = getShelfBooksLimited(context);
        List<BookListItem> onlineBooks = new ArrayList<BookListItem>();
        // The first two entries are copied out before the two remove(0) calls; with two or fewer
        // entries all of them move and sendBooks is emptied.
        if (sendBooks.size() > 2) {
            onlineBooks.addAll(sendBooks.subList(0, 2));
            sendBooks.remove(0);
            sendBooks.remove(0);
        } else {
            onlineBooks.addAll(sendBooks);
            sendBooks.clear();
        }
        // A BookDbHelper book stays in allBooks unless its id is among the head entries, and only
        // the first sendBooks entry with the same id is removed; the break right after that
        // removal keeps the for-each iterator from throwing ConcurrentModificationException.
        for (BookListItem item1 : dmnBooks) {
            allBooks.add(item1);
            for (BookListItem item4 : onlineBooks) {
                if (item1.bookId.equals(item4.bookId)) {
                    allBooks.remove(item1);
                    break;
                }
            }
            for (BookListItem item3 : sendBooks) {
                if (item1.bookId.equals(item3.bookId)) {
                    sendBooks.remove(item3);
                    break;
                }
            }
        }
        // 剩余名额可能为负，至少取 0
        if (sendBooks.size() > Math.max(0, 50 - allBooks.size() - onlineBooks.size())) {
            // The remaining entries fill what is left of 50: with 45 BookDbHelper books and 2 head
            // entries, 3 are kept; with 50 and 2 the count is -2, so none. The result can hold up
            // to 52 entries when allBooks alone reaches 50.
            sendBooks = sendBooks.subList(0, Math.max(0, 50 - allBooks.size() - onlineBooks.size()));
        }

        // Final order: head entries, BookDbHelper books, remaining entries.
        recentBooks.addAll(onlineBooks);
        recentBooks.addAll(allBooks);
        recentBooks.addAll(sendBooks);

        Iterator<BookListItem> iter = recentBooks.iterator();
        while (iter.hasNext()) {
            BookListItem item = iter.next();
            // sortLetter is set to "" on the item objects themselves, so any other list holding
            // the same objects sees the change.
            item.sortLetter = "";
        }
        return recentBooks;
    }

    /** 获取会员状态 */
    public static int getMemberState() {
        // 1 when the current user's subscription is marked subscribed, else 0; the subscription is
        // reloaded on every call, and each merge in this class branches on this value.
        int member = SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed ? 1 : 0;
        return member;
    }

    /** 保存会员续费状态 */
    public static void saveMemberRenew(Context context, boolean member_renew) {
        android.content.SharedPreferences settings = context.getSharedPreferences("config", android.content.Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        // Written with commit, which blocks until stored; isMemberRenew reads it back with false
        // as default.
        editor.putBoolean("member_renew", member_renew);
        editor.commit();
    }

    /** 保存下载ID */
    public static void saveDownloadId(Context context, String key, long value) {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("bookListDownloadId", android.content.Context.MODE_PRIVATE).edit();
        // isDownloading finds the value only when the key is the bookId.
        editor.putLong(key, value);
        editor.commit();
    }

    /** 添加购买书籍到书架 */
    public static void addPurchasedBookToShelf(final cn.velvinor.service.http.BookInfo preview) {
        // A null preview is ignored, and nothing happens if BookDao already has the book for the
        // current user; all writes use the application context ReadingJoyApp.iydSysApp.
        if (preview != null) {
            BookDao dao = new BookDao();
            BookListItem temp = dao.queryBook(ReadingJoyApp.iydSysApp, preview.bookId, UserSession.getUSER());
            if (temp == null) {
                BookListItem item = new BookListItem();
                item.bookId = preview.bookId;
                item.name = preview.name;
                item.author = preview.author;
                // New rows get status "buy", url "save", the current time as date and readCount 0;
                // getShelfBooksLimited's never-read filter does not match the "buy" status, so
                // such a book still shows there once cached.
                item.bookStatus = "buy";
                item.chapterCount = 0;
                item.url = "save";
                item.date = System.currentTimeMillis();
                item.readCount = 0;
                item.icon = preview.icon;
                item.description = preview.description;
                item.summary = preview.summary;
                item.sortId = 1;
                item.tag = "未分类";
                item.cover = BookTextUtil.getSortKey(item.name, 100);
                item.publisher = "";
                // sortLetter is the first character of cover, uppercased, when it is a letter A to
                // Z, else "#": cover "abc" gives "A", "3x" gives "#", and an empty cover gives
                // "#".
                String showTitle = item.cover.length() > 0 ? item.cover.substring(0, 1).toUpperCase() : "";
                if (showTitle.matches("[A-Z]")) {
                    item.sortLetter = showTitle.toUpperCase();
                } else {
                    item.sortLetter = "#";
                }
                item.size = 0;
                // The row is inserted, then added to ShelfBookCache, and the shelf view is
                // refreshed only when ComBinedBookShelfView.instance exists.
                dao.insertBook(ReadingJoyApp.iydSysApp, UserSession.getUSER(), item);
                ShelfBookCache.getInstance(ReadingJoyApp.iydSysApp).addBook(item);
                if (ComBinedBookShelfView.instance != null) {
                    ComBinedBookShelfView.instance.refresh();
                }
            }
        }
    }

    private static String buildRechargeJson(final String reportData) {
        // Builds the page config from fixed screen options, a title, the target url and an empty
        // "buttons" array. The fixed address contains no "?", so the url becomes that address plus
        // "?ref=" and reportData, which is also logged. A JSON error is printed and "" is
        // returned.
        JSONObject mainObj = null;
        String js = "";
        try {
            JSONArray jary = null;
            mainObj = new JSONObject();
            mainObj.put("screenId", "normal");
            mainObj.put("screenType", "button");
            mainObj.put("screenDel", "none");
            mainObj.put("closeConf", "false");

            mainObj.put("title", "会员");
            String addr = "http://member.books.example/mobile/reader/bs/apply/member";
            String url = "";
            if (addr.contains("?")) {
                url = addr + "&ref=" + reportData;
            } else {
                url = addr + "?ref=" + reportData;
            }
            ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", url, false);
            mainObj.put("url", url);
            jary = new JSONArray();
            mainObj.put("buttons", jary);
            js = mainObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return js;
    }

    public static long getDownloadId(Context context, String key) {
        // Returns -1 when no id is stored for key; isDownloading treats any negative value as no
        // download.
        return context.getSharedPreferences("bookListDownloadId", android.content.Context.MODE_PRIVATE).getLong(key, -1);
    }

    private static String getBookRootPath(String bookId) {
        // Null for a null or empty bookId; otherwise the cache directory that
        // ReaderView.getCacheDirName derives under the epub book folder.
        if ((bookId == null) || (bookId.equals(""))) {
            return null;
        }
        return ReaderView.getCacheDirName(bookId, AppStoragePaths.getEpubBookDir());
    }

    private static String getDownloadCachePath(String bookId) {
        // Appends ".download/" to getBookRootPath; buildLocalBookPath calls this only with a
        // non-empty id, so the root is never the null case there.
        if ((bookId == null) || (bookId.equals(""))) {
            return null;
        }
        return getBookRootPath(bookId) + ".download/";
    }

    /** 按时间获取最近的书籍（合并两处记录） */
    public static List getRecentBooks(Context context, int limit) {
        // Same merge rule as getShelfBooksLimited but without the never-read filter or the 50 cap;
        // sorted newest first by BookRecentListComparator and cut to limit in a new list. Example:
        // 7 merged entries with limit 5 return the 5 newest, with limit 10 all 7. A limit of 0
        // returns an empty list, and a negative limit makes subList throw.
        List finalList = new ArrayList<Object>();
        List querydbList = new ArrayList<Object>();

        final List<BookListItem> bscList = ShelfBookCache.getInstance(context).getRecords();
        final List<BookListItem> rrmList = ReadingRecordManager.getInstance(context).getRecords();
        int member = getMemberState();
        if (member == 1) {
            for (BookListItem item1 : bscList) {
                querydbList.add(item1);
                for (BookListItem item2 : rrmList) {
                    if (item2.bookId.equals(item1.bookId)) {
                        querydbList.remove(item1);
                        break;
                    }
                }
            }
            querydbList.addAll(rrmList);
        } else {
            for (BookListItem item2 : rrmList) {
                querydbList.add(item2);
                for (BookListItem item1 : bscList) {
                    if (item2.bookId.equals(item1.bookId)) {
                        querydbList.remove(item2);
                        break;
                    }
                }
            }
            querydbList.addAll(bscList);
        }
        Collections.sort(querydbList, new BookRecentListComparator());
        if (querydbList.size() >= limit) {
            finalList.addAll(querydbList.subList(0, limit));
        } else {
            finalList.addAll(querydbList);
        }
        return finalList;
    }
}
