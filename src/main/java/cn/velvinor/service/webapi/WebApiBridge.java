/*
 * Carries out named actions that JavaScript in a WebView page sends to native code, and answers
 * the page by loading "javascript:" URLs into the same WebView. dispatchAction hands payment,
 * sharing and knowledge actions to separate bridge classes and handles the rest itself. Collecting
 * a book writes a shelf row through BookDao, or BookDao2 for subscribed users, adds a reading
 * record, queues a cloud favourite and refreshes the shelf. Reading a chapter first tries local
 * content; otherwise it registers a status handler on the hosting IydBaseActivity and starts a
 * download service. downloadInit must run before downloadFile, which uses the request builder it
 * creates.
 */
package cn.velvinor.service.webapi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookSummary;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cloud.BookSyncManager;
import cn.velvinor.cloud.CloudResourceInfo;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.login.LoginTipPrefs;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.CloudSyncDao;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;
import cn.velvinor.service.webapi.bridge.PlatformBindingBridge;
import cn.velvinor.service.webapi.bridge.WebBridge;
import cn.velvinor.service.webapi.bridge.WebViewBridge;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.ui.SwitchUser;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.ui.userguide.UserLikeChoicesActivity;
import cn.velvinor.user.UserSession;
import cn.velvinor.webview.WebPageStateCache;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bridge serves one WebView; its only mutable state is the download manager and builder that
 * downloadInit creates.
 */
public class WebApiBridge {

    /**
     * Stays null until downloadInit runs.
     */
    com.readingjoy.downloadmanager.core.DownloadManager mDownloadManager;
    WebView mWebView;
    Context mContext;
    /**
     * Receives the result of the check_software_update action and keeps a reference back to this
     * bridge.
     */
    private UpdateMgrCallback umCallback = new UpdateResultCallback(this);
    /**
     * Wraps mDownloadManager with notifications turned on; downloadFile needs it, so it must not
     * be used before downloadInit.
     */
    private DownloadRequestBuilder tabDownloader;

    public WebApiBridge(WebView webview) {
        this.mWebView = webview;
        // The context comes from the WebView, so the Activity and IydBaseActivity casts below only
        // work when an activity of that kind hosts the view.
        mContext = mWebView.getContext();
    }

    /**
     * Logs at debug level under the common tag, with "JsToNativeApi " put before the message.
     */
    static void logDebug(String msg) {
        ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "JsToNativeApi " + msg, false);
    }

    /**
     * Routes one JS call by action name; a null or empty action does nothing and an unknown action
     * is ignored. callback is the id that callJsReturn sends back, but most branches ignore it and
     * call a page function named in params instead. Any exception is caught and printed, including
     * the JSONException that getString, getInt or getBoolean throw when a required key is missing.
     * In that case the page gets no reply and later steps in that branch are skipped.
     */
    public void dispatchAction(String action, JSONObject params, String callback) {
        try {
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Payment and download actions go to WebBridge, and a new bridge is built for each
            // call.
            if ("purchase_subscription_period".equals(action) || "payentry".equals(action) ||
                    "iyde_download".equals(action) || "download".equals(action) ||
                    "go_bookorder".equals(action) || "download_all_chapters".equals(action) ||
                    "obletec_download_all_chapters".equals(action)) {
                new WebBridge(mWebView).dispatchAction(action, params, callback);
                return;
            }
            // Sharing and platform binding actions go to PlatformBindingBridge.
            if ("share_by_sms".equals(action) || "share_by_weixin".equals(action) ||
                    "share_by_weixin_friend".equals(action) || "share_by_sina".equals(action) ||
                    "send_share".equals(action) || "is_authorize".equals(action) ||
                    "binding_platform".equals(action) || "cancel_binding".equals(action)) {
                new PlatformBindingBridge(mWebView).handleCall(action, params, callback);
                return;
            }
            // Knowledge tag, item and share actions go to WebViewBridge.
            if ("fill_knowledge_tag".equals(action) || "add_knowledge_local_tag".equals(action) ||
                    "get_knowledge_data_item".equals(action) || "refreshKnowledgeItem".equals(action) ||
                    "judge_knowledge_tag_attention_state".equals(action) ||
                    "knowledge_share_isPrompt".equals(action) ||
                    "knowledge_share_close_prompt".equals(action) ||
                    "knowledge_share_platform".equals(action) ||
                    "knowledge_share_selected_platform".equals(action) ||
                    "recommend_knowledge_item".equals(action) || "abolish_attention".equals(action)) {
                new WebViewBridge(mWebView).handleCall(action, params, callback);
                return;
            }
            // Replies with a one-element JSON array that describes a CSS resource with id "theme"
            // and an empty url. The array text is passed through FileUtils.encode with mode 2 and
            // returned as a quoted string, because jsObject is false.
            if ("load_theme_css".equals(action)) {
                JSONObject resource = null;
                JSONArray themes = new JSONArray();

                resource = new JSONObject();
                resource.put("id", "theme");
                resource.put("type", "text/css");
                resource.put("url", "");
                themes.put(resource);

                callJsReturn(callback, cn.velvinor.service.util.FileUtils.encode(themes.toString(), 2), false);
                return;
            }
            // optString returns "" instead of throwing, so the download starts even when url or
            // name is missing. The 5 and the books directory are passed to downloadBook as given.
            if ("importBook".equals(action)) {
                String bookUrl = params.optString("url");
                String bookName = params.optString("name");
                BookReadManager mgr = new BookReadManager(mContext, 0);
                mgr.downloadBook(bookUrl, bookName, 5, AppStoragePaths.booksDir);
            } else if ("choose_my_like".equals(action)) {
                Intent intent = new Intent();
                intent.setClass(mContext, UserLikeChoicesActivity.class);
                // The extra is the string "true", not a boolean.
                intent.putExtra("isFromChooseMyLikePage", "true");
                mContext.startActivity(intent);
            } else if ("show_tips".equals(action)) {
                // A missing msg makes getString throw; the outer catch swallows it and no toast
                // appears.
                String msg = params.getString("msg");
                ToastUtil.makeText(msg, 0).show();
            } else if ("reload_specified_webview".equals(action)) {
                JSONArray jsonArray = params.getJSONArray("urlArray");
                // This only marks pages for reload; see reloadWebViews.
                reloadWebViews(jsonArray);
            } else if ("set_user_birthday".equals(action)) {
                String jsFunc = params.getString("jsFunc");
                final Calendar c = Calendar.getInstance();
                // The dialog opens on today's date. JsDateCallback keeps jsFunc so it can report
                // the chosen date. Calendar.MONTH is zero-based, so January is 0.
                DatePickerDialog dpk = new DatePickerDialog(mContext, new JsDateCallback(this, jsFunc), c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dpk.show();
            } else if ("check_software_update".equals(action)) {
                // The result arrives at umCallback, not through the JS callback.
                UpdateMgr.getInstance(mContext).checkUpdateApp(101,
                        DeviceInfo.getChannelId(ReadingJoyApp.iydSysApp),
                        DeviceInfo.getClientVersion(ReadingJoyApp.iydSysApp),
                        AppStoragePaths.updateCacheDir, umCallback);
            } else if ("set_bookinfo".equals(action)) {
                // Caches page-supplied book details by id. The collect paths later read this cache
                // and show a no-info toast if it was never filled for that id. All six keys are
                // required, so one missing key stops the branch before putBook.
                BookInfo bookinfo = new BookInfo();
                bookinfo.bookId = params.getString("id");
                bookinfo.name = params.getString("name");
                bookinfo.author = params.getString("author");
                bookinfo.category = params.getString("category");
                bookinfo.starLevel = params.getInt("starlevel");
                bookinfo.previewUrl = params.getString("previewurl");
                BookCache.getInstance().putBook(bookinfo);
            } else if ("obletec_set_bookinfo".equals(action)) {
                logDebug("cmDownloadAllChapter: start");
                // Works like set_bookinfo, but starlevel is not read, so starLevel keeps its
                // default.
                BookInfo bookinfo = new BookInfo();
                bookinfo.bookId = params.getString("id");
                bookinfo.name = params.getString("name");
                bookinfo.author = params.getString("author");
                bookinfo.category = params.getString("category");
                bookinfo.previewUrl = params.getString("previewurl");
                logDebug("[feeeeeelfff]obletec_set_bookinfo bookinfo : id =  " + bookinfo.bookId + "bookinfo.name = " + bookinfo.name
                        + "bookinfo.author = " + bookinfo.author +
                        "bookinfo.previewurl = " + bookinfo.previewUrl + "bookinfo.category = " + bookinfo.category);
                BookCache.getInstance().putBook(bookinfo);
            } else if ("switch_user".equals(action)) {
                // An empty userId does nothing. For a different user, the outgoing user's login
                // flag is cleared before setUser, then the new user's flag is set. A
                // first-cloud-sync marker keyed "isFirstCloudSync" plus the user id is stored and
                // the user state is set to 1 before SwitchUser opens. For the same user, only the
                // flag is set again and MainTab is brought to the front with TAG_TAB 4.
                String userId = params.getString("userId");
                if (!TextUtils.isEmpty(userId)) {
                    if (!userId.equals(UserSession.getUSER())) {
                        LoginTipPrefs.setLoginFlag(UserSession.getUSER(), false);
                        UserSession.setUser(userId);
                        LoginTipPrefs.setLoginFlag(UserSession.getUSER(), true);
                        ReadingJoyApp.iydSysConfig.putBoolean("isFirstCloudSync" + UserSession.getUSER(), true);
                        ReadingJoyApp.getInstance().setUserState(1);
                        Intent intent = new Intent();
                        intent.setClass(mContext, SwitchUser.class);
                        mContext.startActivity(intent);
                    } else {
                        LoginTipPrefs.setLoginFlag(UserSession.getUSER(), true);
                        Intent in = new Intent();
                        in.setClass(mContext, MainTab.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        in.putExtra("TAG_TAB", 4);
                        mContext.startActivity(in);
                    }
                }
            } else if ("exist_auto_bookmark".equals(action)) {
                // Always answers the string "true".
                callJsReturn(callback, String.valueOf(true), false);
            } else if ("chapter_read".equals(action)) {
                readChapter(params);
            } else if ("obletec_chapter_read".equals(action)) {
                readCmChapter(params);
            } else if ("obletec_collect_book".equals(action)) {
                // Accepts either "bookId" or lowercase "bookid". The null fallback only triggers
                // when "bookId" is absent, and then getString throws if "bookid" is absent too.
                String bookId = params.optString("bookId", null);
                bookId = null == bookId ? params.getString("bookid") : bookId;
                BookSummary bookSummary = new BookSummary();
                bookSummary.bookId = bookId;
                // jidiBookId is required; without it nothing is saved.
                bookSummary.cmBookId = params.getString("jidiBookId");
                saveCollectedBook(bookSummary);
            } else if ("collect_book".equals(action)) {
                // Whether the book goes to the member store or the shelf depends on the
                // subscription; see collectBookById.
                String id = params.getString("id");
                if (!TextUtils.isEmpty(id)) {
                    collectBookById(id);
                }
            } else if ("set_collect_status".equals(action)) {
                // A reply only happens when book_id, jsfunc and the bridge callback are all
                // non-empty.
                String bookId = params.getString("book_id");
                String jsFunc = params.getString("jsfunc");
                setCollectStatus(callback, bookId, jsFunc);
            } else if ("bind_mobile".equals(action)) {
                // Only a successful result is broadcast, and the intent is limited to this app's
                // package.
                boolean bindSuccess = params.getBoolean("result");
                if (bindSuccess) {
                    Intent intent = new Intent("bind.mobile.success");
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                }
            } else if ("download_file".equals(action)) {
                // The download is posted to the UI thread through UrlDownloadTask, which needs
                // mContext to be an Activity.
                final String url = params.getString("url");
                ((Activity) mContext).runOnUiThread(new UrlDownloadTask(this, url));
            } else if ("check_is_support_app_share".equals(action)) {
                // Both support checks answer "true" whenever a jsFunc is given, passed as a
                // double-quoted string.
                String jsFunc = params.optString("jsFunc");
                if (!TextUtils.isEmpty(jsFunc)) {
                    mWebView.loadUrl("javascript:" + jsFunc + "(\"true\")");
                }
            } else if ("check_is_support_app_comment".equals(action)) {
                String jsFunc = params.optString("jsFunc");
                if (!TextUtils.isEmpty(jsFunc)) {
                    mWebView.loadUrl("javascript:" + jsFunc + "(\"true\")");
                }
            } else if ("check_is_login".equals(action)) {
                String jsFunc = params.optString("jsFunc");
                if (TextUtils.isEmpty(jsFunc)) {
                    return;
                }
                // Login state comes from the per-user flag that switch_user maintains.
                if (LoginTipPrefs.isLoginFlag(UserSession.getUSER())) {
                    mWebView.loadUrl("javascript:" + jsFunc + "(\"true\")");
                } else {
                    mWebView.loadUrl("javascript:" + jsFunc + "(\"false\")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The summary row is inserted only when BookDao has no row for this id and the current user,
     * so a repeated collect adds no duplicate. The shelf entry and the refresh broadcast follow
     * either way. addToShelfFromBookcity may still stop early with a toast while the broadcast is
     * still sent.
     */
    private void saveCollectedBook(BookSummary book) {
        BookDao dao = new BookDao();
        if (dao.queryBook(mContext, book.bookId, UserSession.getUSER()) == null) {
            dao.insertBookSummary(mContext, book);
        }
        addToShelfFromBookcity(book.bookId);
        ShelfHelper.sendShelfRefresh(mContext, true);
    }

    /**
     * Each array element must be an object with a "url" key, and that page is marked for refresh
     * in WebPageStateCache. An element that breaks this throws; the catch here stops the loop, so
     * earlier pages stay marked and later ones are skipped. A null array does nothing.
     */
    private void reloadWebViews(JSONArray jsonArray) {
        try {
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject webview = (JSONObject) (jsonArray.get(i));
                    String currentUrl = webview.getString("url");
                    WebPageStateCache.getInstance().setRefreshFlag(currentUrl, true);
                    // the knowledge collect page also re-syncs its favourites
                    if ("http://s.reader.example/mobile/reader/bs/knowledge/collect".equals(currentUrl)) {
                        WebPageStateCache.getInstance().putValue(currentUrl,
                                "synKnowledgeFav", "true");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null callback or result becomes "". ready() is loaded before callreturn on every call.
     * With jsObject true, result is placed raw as a JS expression, so JSON text arrives as an
     * object. With false, it is placed between single quotes as is and arrives as a string. For
     * example, callback "c1" and result "true" with false give callreturn('c1','true').
     */
    private void callJsReturn(String callback, String result, boolean jsObject) {
        if (null == callback) {
            callback = "";
        }
        if (null == result) {
            result = "";
        }
        mWebView.loadUrl("javascript:ifs.bridge.ready()");
        if (jsObject) {
            mWebView.loadUrl("javascript:ifs.bridge.callreturn('" + callback + "'," + result + ")");
        } else {
            mWebView.loadUrl("javascript:ifs.bridge.callreturn('" + callback + "','" + result + "')");
        }
    }

    /**
     * When no cloud resource exists for the book id, a new item is saved with authorName "fav" and
     * sortId 1, the book id in coverUrl and the name in resourceName. An existing resource is left
     * unchanged. A recheck is scheduled in both cases.
     */
    private void syncCloudFavorite(BookInfo bookInfo) {
        BookSyncManager bookSyncManager = new BookSyncManager(mContext);
        CloudResourceInfo cloudInfo = bookSyncManager.findResource(bookInfo.bookId);
        if (cloudInfo != null) {
            if ("fav".equals(cloudInfo.authorName)) {

            } else if ("del".equals(cloudInfo.authorName)) {

            }
        } else {
            CloudResourceInfo resInfo = new CloudResourceInfo();
            resInfo.coverUrl = bookInfo.bookId;
            resInfo.resourceName = bookInfo.name;
            resInfo.authorName = "fav";
            resInfo.sortId = 1;

            CloudSyncDao.getInstance().saveResourceItem(resInfo);
        }
        CloudSyncManager.getReadyInstance().scheduleRecheck();

    }

    // 1 for members, 0 otherwise
    final int getCloudSyncFlag() {
        // The subscription is loaded again for the current user on each call. The result is used
        // as the BookReadManager mode and as the "work_dir" download extra.
        return SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed ? 1 : 0;
    }

    /**
     * The manager uses the application's content resolver and package name, not the activity's,
     * and the status listener is registered on the application context. Calling this again builds
     * a new manager and registers another listener.
     */
    final void downloadInit() {
        mDownloadManager = new com.readingjoy.downloadmanager.core.DownloadManager(ReadingJoyApp.iydSysApp.getContentResolver(), ReadingJoyApp.iydSysApp
                .getPackageName());
        tabDownloader = new DownloadRequestBuilder(mDownloadManager);
        tabDownloader.setShowNotification(true);
        mDownloadManager.registerListener(ReadingJoyApp.iydSysApp, new DownloadStatusListener(this));
    }

    /**
     * bookid is required, while chapterid and ref default to "". A book that is already
     * downloading only gets a toast from ToastRunnable. When openBook succeeds, only the shelf
     * refresh is sent. Otherwise a progress dialog is shown, a handler is registered and
     * BookDownloadService starts with packorder "0" and getbookinfo true.
     */
    private void readChapter(JSONObject params) {
        try {
            String bookid = params.getString("bookid");
            String cid = params.optString("chapterid");
            String ref = params.optString("ref");
            logDebug("cmChapterRead bookId=" + bookid + "cid=" + cid);
            if (BookDownLoadUtil.isDownloading(bookid)) {
                ((Activity) mContext).runOnUiThread(new ToastRunnable(this));
                return;
            }
            BookReadManager mgr = new BookReadManager(mContext, getCloudSyncFlag());
            if (mgr.openBook(bookid, cid, false)) {
                ShelfHelper.sendShelfRefresh(mContext, true);
                return;
            }
            ((IydBaseActivity) mContext).showGetNetDataDialog(bookid);
            // The handler is registered under the book id before the service starts, so status
            // updates for this book have somewhere to go.
            BookDownloadStatusHandler handler = new BookDownloadStatusHandler(this, bookid, cid);
            ((IydBaseActivity) mContext).mDownloadHashMap.put(bookid, handler);
            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookid);
            bundle.putString("packorder", "0");
            bundle.putString("chapterid", cid);
            bundle.putString("ref", ref);
            bundle.putBoolean("getbookinfo", true);
            bundle.putInt("work_dir", getCloudSyncFlag());
            Intent intent = new Intent(mContext, BookDownloadService.class);
            intent.putExtras(bundle);
            mContext.startService(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing row whose source is anything other than "推荐" counts as already collected, and
     * the method stops with a toast. A "推荐" row is updated and keeps its shelf state, tag, order,
     * progress and cover. Cached BookInfo from set_bookinfo is required. A new row gets shelfState
     * 1, the tag "未分类" and a cover key built from the name with limit 100. Rows from this path
     * carry source "cmfavor".
     */
    private void addToShelfFromBookcity(String bookId) {
        BookDao dao = new BookDao();
        BookListItem oldBook = dao.queryBook(mContext, bookId, UserSession.getUSER());
        if (oldBook != null && !"推荐".equals(oldBook.source)) {
            ToastUtil.makeText("已收藏过此书！", 3000).show();
            return;
        }

        BookInfo bookInfo = BookCache.getInstance().getBook(bookId);
        if (bookInfo == null) {
            ToastUtil.makeText("暂无图书信息！", 3000).show();
            return;
        }

        BookListItem newBook = new BookListItem();
        newBook.bookId = bookInfo.bookId;
        newBook.name = bookInfo.name;
        newBook.author = bookInfo.author;
        newBook.source = "cmfavor";
        newBook.downloadState = 0;
        newBook.url = "favor";
        newBook.date = System.currentTimeMillis();
        newBook.readOffset = 0;
        newBook.icon = bookInfo.previewUrl;
        newBook.description = bookInfo.description;
        newBook.summary = bookInfo.summary;

        if (oldBook != null) {
            newBook.shelfState = oldBook.shelfState;
            newBook.tag = oldBook.tag;
            newBook.sortId = oldBook.sortId;
            newBook.lastChapterName = oldBook.lastChapterName;
            newBook.lastChapterId = oldBook.lastChapterId;
            newBook.readPercent = oldBook.readPercent;
            newBook.cover = oldBook.cover;
        } else {
            newBook.shelfState = 1;
            newBook.tag = "未分类";
            newBook.cover = BookTextUtil.getSortKey(newBook.name, 100);
            newBook.lastChapterName = "";
        }

        // The first character of cover becomes sortLetter when it is A to Z after upper-casing.
        // For example, "sanguo" gives "S", while a digit or a non-Latin first character gives "#".
        // An empty cover makes substring throw.
        String py = newBook.cover.substring(0, 1).toUpperCase();
        if (py.matches("[A-Z]")) {
            newBook.sortLetter = py.toUpperCase();
        } else {
            newBook.sortLetter = "#";
        }

        newBook.size = 0;

        // An existing row is paired with saveRecord and a new row with insertRecord, so the
        // reading record matches the shelf write.
        if (oldBook != null) {
            dao.updateBook(mContext, UserSession.getUSER(), newBook);
            ReadingRecordManager.getInstance(mContext).saveRecord(newBook);
        } else {
            dao.insertBook(mContext, UserSession.getUSER(), newBook);
            ReadingRecordManager.getInstance(mContext).insertRecord(newBook);
        }

        ToastUtil.makeText("已收藏到书架", 3000).show();
        // The cloud favourite is queued only after the local write, and the shelf view refreshes
        // only if one exists.
        syncCloudFavorite(bookInfo);
        if (ComBinedBookShelfView.instance != null) {
            ComBinedBookShelfView.instance.refresh();
        }
    }

    /**
     * Subscribers store the book through BookDao2, and that path sends its own refresh broadcast.
     * Everyone else goes through favorBookToShelf, and the broadcast is sent here.
     */
    private void collectBookById(String bookId) {
        if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
            saveBookForMember(bookId);
        } else {
            favorBookToShelf(bookId);
            ShelfHelper.sendShelfRefresh(mContext, true);
        }
    }

    /**
     * Follows the same steps and rules as addToShelfFromBookcity, but the row's source is "favor"
     * instead of "cmfavor".
     */
    private void favorBookToShelf(String bookId) {
        BookDao dao = new BookDao();
        BookListItem oldBook = dao.queryBook(mContext, bookId, UserSession.getUSER());
        if (oldBook != null && !"推荐".equals(oldBook.source)) {
            ToastUtil.makeText("已收藏过此书！", 3000).show();
            return;
        }

        BookInfo bookInfo = BookCache.getInstance().getBook(bookId);
        if (bookInfo == null) {
            ToastUtil.makeText("暂无图书信息！", 3000).show();
            return;
        }

        BookListItem newBook = new BookListItem();
        newBook.bookId = bookInfo.bookId;
        newBook.name = bookInfo.name;
        newBook.author = bookInfo.author;
        newBook.source = "favor";
        newBook.downloadState = 0;
        newBook.url = "favor";
        newBook.date = System.currentTimeMillis();
        newBook.readOffset = 0;
        newBook.icon = bookInfo.previewUrl;

        newBook.description = bookInfo.description;
        newBook.summary = bookInfo.summary;

        if (oldBook != null) {
            newBook.shelfState = oldBook.shelfState;
            newBook.tag = oldBook.tag;
            newBook.sortId = oldBook.sortId;
            newBook.lastChapterName = oldBook.lastChapterName;
            newBook.lastChapterId = oldBook.lastChapterId;
            newBook.readPercent = oldBook.readPercent;
            newBook.cover = oldBook.cover;
        } else {
            newBook.shelfState = 1;
            newBook.tag = "未分类";
            newBook.cover = BookTextUtil.getSortKey(newBook.name, 100);
            newBook.lastChapterName = "";
        }

        String py = newBook.cover.substring(0, 1).toUpperCase();
        if (py.matches("[A-Z]")) {
            newBook.sortLetter = py.toUpperCase();
        } else {
            newBook.sortLetter = "#";
        }

        newBook.size = 0;

        if (oldBook != null) {
            dao.updateBook(mContext, UserSession.getUSER(), newBook);
            ReadingRecordManager.getInstance(mContext).saveRecord(newBook);
        } else {
            dao.insertBook(mContext, UserSession.getUSER(), newBook);
            ReadingRecordManager.getInstance(mContext).insertRecord(newBook);
        }

        ToastUtil.makeText("已收藏到书架", 3000).show();
        syncCloudFavorite(bookInfo);
        if (ComBinedBookShelfView.instance != null) {
            ComBinedBookShelfView.instance.refresh();
        }
    }

    /**
     * The duplicate and cache checks match the shelf paths, but this path queries and writes
     * through BookDao2 with url "save". It does not queue a cloud favourite or call the shelf
     * view's refresh; it only broadcasts and shows its own toast.
     */
    private void saveBookForMember(String bookId) {

        BookDao2 dao2 = new BookDao2();
        BookListItem oldBook = dao2.queryBook(mContext, bookId, UserSession.getUSER());
        if (oldBook != null && !"推荐".equals(oldBook.source)) {
            ToastUtil.makeText("已收藏过此书！", 3000).show();
            return;
        }

        BookInfo bookInfo = BookCache.getInstance().getBook(bookId);
        if (bookInfo == null) {
            ToastUtil.makeText("暂无图书信息！", 3000).show();
            return;
        }

        BookListItem newBook = new BookListItem();
        newBook.bookId = bookInfo.bookId;
        newBook.name = bookInfo.name;
        newBook.author = bookInfo.author;
        newBook.source = "favor";
        newBook.downloadState = 0;
        newBook.url = "save";
        newBook.date = System.currentTimeMillis();
        newBook.readOffset = 0;
        newBook.icon = bookInfo.previewUrl;

        newBook.description = bookInfo.description;
        newBook.summary = bookInfo.summary;

        if (oldBook != null) {
            newBook.shelfState = oldBook.shelfState;
            newBook.tag = oldBook.tag;
            newBook.sortId = oldBook.sortId;
            newBook.lastChapterName = oldBook.lastChapterName;
            newBook.lastChapterId = oldBook.lastChapterId;
            newBook.readPercent = oldBook.readPercent;
            newBook.cover = oldBook.cover;
        } else {
            newBook.shelfState = 1;
            newBook.tag = "未分类";
            newBook.cover = BookTextUtil.getSortKey(newBook.name, 100);
            newBook.lastChapterName = "";
        }

        String py = newBook.cover.substring(0, 1).toUpperCase();
        if (py.matches("[A-Z]")) {
            newBook.sortLetter = py.toUpperCase();
        } else {
            newBook.sortLetter = "#";
        }

        newBook.size = 0;

        if (oldBook != null) {
            dao2.updateBook(mContext, UserSession.getUSER(), newBook);
            ReadingRecordManager.getInstance(mContext).saveRecord(newBook);
        } else {
            dao2.insertBook(mContext, UserSession.getUSER(), newBook);
            ReadingRecordManager.getInstance(mContext).insertRecord(newBook);
        }
        ShelfHelper.sendShelfRefresh(mContext, true);

        ToastUtil.makeText("已收藏到会员", 3000).show();
    }

    /**
     * An empty url is ignored. Otherwise a toast is shown and the url is queued into the download
     * directory under the tag "downloadFile". tabDownloader exists only after downloadInit.
     */
    final void downloadFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            ToastUtil.makeText(2131362528, 0).show();
            tabDownloader.setUrl(url).setCachePath(AppStoragePaths.downloadDir).enqueue("downloadFile",
                    true);
        }
    }

    /**
     * Nothing happens unless the path is non-empty and the file exists. The APK is opened with
     * ACTION_VIEW and the package-archive MIME type, and NEW_TASK lets the start work from any
     * context.
     */
    final void installApk(String apkPath) {
        if (!TextUtils.isEmpty(apkPath)) {
            File file = new File(apkPath);
            if (file.exists()) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * bookId, jidiBookId, jidiChapterId, position and ref are required; chapterId defaults to ""
     * and chapterOrder to 0. If handleMebChapterRead returns true, the shelf is refreshed and
     * nothing is downloaded. Otherwise a CmDownloadStatusHandler is registered under bookId and
     * CMBookDownloadService is started for this single chapter. A JSONException is only logged,
     * and the closing "end" log line runs on the download and failure paths but not after an early
     * local open.
     */
    private void readCmChapter(JSONObject params) {
        logDebug("cmChapterRead: start");
        try {
            String bookId = params.getString("bookId");
            String chapterId = params.optString("chapterId");
            String cmBookId = params.getString("jidiBookId");
            String cmChapterId = params.getString("jidiChapterId");
            String position = params.getString("position");
            String ref = params.getString("ref");
            int chapterOrder = params.optInt("chapterOrder");
            logDebug("cmChapterRead bookId=" + bookId + "cid= " + chapterId + " cmBookId=" + cmBookId + "cmChapterId=" + cmChapterId);
            BookReadManager mgr = new BookReadManager(mContext, 0);
            if (mgr.handleMebChapterRead(bookId, position, cmChapterId)) {
                if (ComBinedBookShelfView.instance != null) {
                    ComBinedBookShelfView.instance.refresh();
                }
                ShelfHelper.sendShelfRefresh(mContext, true);
                return;
            }
            ((IydBaseActivity) mContext).showGetNetDataDialog(bookId);
            CmDownloadStatusHandler handler = new CmDownloadStatusHandler(this, bookId, cmChapterId, chapterId, cmBookId, chapterOrder, ref);
            ((IydBaseActivity) mContext).mDownloadHashMap.put(bookId, handler);

            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            bundle.putString("chapterId", chapterId);
            bundle.putString("cmBookId", cmBookId);
            bundle.putString("cmChapterId", cmChapterId);
            bundle.putString("ref", ref);
            bundle.putBoolean("isDownloadAllChapter", false);
            bundle.putInt("order", chapterOrder);

            Intent intent = new Intent(mContext, CMBookDownloadService.class);
            intent.putExtras(bundle);
            mContext.startService(intent);
            logDebug("cmChapterRead: try end");
        } catch (JSONException e) {
            logDebug("cmChapterRead: catch e = " + e);
            e.printStackTrace();
        }
        logDebug("cmChapterRead: end");
    }

    /**
     * Subscribers are checked in BookDao2 first, with BookDao as the fallback; a book counts as
     * collected when a row exists whose source is not "推荐". The reply calls jsFunc directly, and
     * callback is only checked for being non-empty. For example, jsFunc "onState" with a "favor"
     * row loads javascript:onState(true).
     */
    private void setCollectStatus(String callback, String bookId, String jsFunc) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(jsFunc) || TextUtils.isEmpty(callback)) {
            return;
        }
        BookListItem oldBook = null;
        if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
            BookDao2 bookDao2 = new BookDao2();
            oldBook = bookDao2.queryBook(mContext, bookId, UserSession.getUSER());
        }
        if (oldBook == null) {
            BookDao bookDao = new BookDao();
            oldBook = bookDao.queryBook(mContext, bookId, UserSession.getUSER());
        }
        boolean hasCollected = oldBook != null && !"推荐".equals(oldBook.source);
        String response = jsFunc + "(" + hasCollected + ")";
        mWebView.loadUrl("javascript:" + response);
    }

    /**
     * Sends a broadcast with a fixed action, limited to this app's package, through the given
     * context rather than mContext.
     */
    final void sendSubscribeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("action.cn.iyd.swsw.cmSubscribe");
        context.sendBroadcast(intent);
    }

}
