/*
 * Shows a book's chapter list as a web page loaded from the catalogueUrl argument. Below the page
 * sits a bar with buy and subscribe areas, and the inherited retry button is reused as
 * download-all. The page sends JSON messages that shouldOverrideUrl reads to learn the book id and
 * the supported buy types. These messages set bookId, show or hide the download button, and start
 * a delayed resize of the title. startDownload starts BookDownloadService and registers a
 * DownloadResultCallback in the activity's download map under bookId. A refresh broadcast receiver
 * lives from onCreate to onDestroy.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.WebPageFragment;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserSession;

import org.json.JSONObject;

/**
 * 书籍章节列表界面
 */
public class WebBookCatalogueFragment extends WebPageFragment implements View.OnClickListener {

    private FrameLayout subscribeLayout;
    private FrameLayout buyLayout;
    private LinearLayout bottomLayout;

    private Button buyButton;
    private Button subscribeButton;

    private String url = "";
    private RefreshReceiver refreshReceiver;
    private View toolbar;
    /**
     * Loading dialog opened by a subscribe click. It is replaced on each click and dismissed when
     * the error state changes.
     */
    private ProgressDialog2 dialog = null;
    /**
     * Book id reported by the page through shouldOverrideUrl, and null until then. startDownload
     * and DownloadResultCallback key the download and its callback by it.
     */
    String bookId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no null check here, so arguments must be present. The receiver is registered
        // now and unregistered in onDestroy.
        url = arguments.getString("catalogueUrl");
        registerRefreshReceiver();
    }

    /**
     * 加载webview页面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The initializer is set up with this activity before dpToPx converts 50 dp for the empty
        // view height.
        AppInitializer.init(activity);
        setEmptyViewHeight(AppInitializer.dpToPx(50));

        ((ViewGroup)root).addView(createView());
        webContainer.setVisibility(View.VISIBLE);
        // The inherited retry button is reused as download-all and stays hidden until the page
        // reports that download is supported.
        retryButton.setOnClickListener(new DownloadClickListener(this));
        retryButton.setVisibility(View.GONE);
        retryButton.setText(getActivity().getString(R.string.book_download_all));
        refreshWebView.setRefreshEnabled(true);
        return root;
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws when the receiver is not registered. That failure is
            // ignored, so super.onDestroy still runs.
            activity.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * 创建底部购买相关控件
     */
    public View createView() {
        View bookCatalogueView = activity.getLayoutInflater().inflate(R.layout.bookcatalogue_layout, null);

        toolbar = bookCatalogueView.findViewById(R.id.generateID);

        buyButton = (Button)bookCatalogueView.findViewById(R.id.global_buy_btn);
        subscribeButton = (Button)bookCatalogueView.findViewById(R.id.generateID2);

        buyLayout = (FrameLayout)bookCatalogueView.findViewById(R.id.generateID1);
        subscribeLayout = (FrameLayout)bookCatalogueView.findViewById(R.id.generateID3);

        bottomLayout = (LinearLayout)bookCatalogueView.findViewById(R.id.catalogue_bottom_bar);

        toolbar.setBackgroundResource(R.drawable.button_seperator);
        bottomLayout.setBackgroundResource(R.drawable.bottom_bar_bg);

        // Each layout gets its own StateListDrawable, since one drawable instance should not back
        // two views.
        StateListDrawable ld = createButtonBackground();

        StateListDrawable ld2 = createButtonBackground();

        buyLayout.setBackgroundDrawable(ld);
        subscribeLayout.setBackgroundDrawable(ld2);

        // The buttons are made non-clickable so taps fall through to their parent layouts, whose
        // click listener is this fragment.
        buyButton.setClickable(false);
        subscribeButton.setClickable(false);

        buyLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        return bookCatalogueView;
    }

    /**
     * 按钮点击监听
     */
    @Override
    public void onClick(View v) {
        // Buy and subscribe each match both the layout id and the button id, so either view leads
        // to the same action.
        switch (v.getId()) {
            case R.id.generateID1:
            case R.id.global_buy_btn:
                startDownload();
                break;
            case R.id.generateID3:
            case R.id.generateID2:
                reloadWebView();
                // An open dialog is dismissed before a new one replaces it. The new dialog cannot
                // be cancelled by the user and is closed by onErrorStateChanged.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
                dialog = ProgressDialog2.createWithFlag(activity, getText(R.string.cloud_tip_loading_data).toString(), null,
                        DialogFlag.FORBID_CANCEL_FLAG);
                dialog.show();
                break;
        }
    }

    /**
     * 开始下载
     */
    final void startDownload() {
        // A book that is already downloading only gets a toast, which names the book when a local
        // record exists; no second service request is made.
        if (BookDownLoadUtil.isDownloading(bookId)) {
            BookInfo info = getBookInfo(bookId);
            if (info != null) {
                ToastUtil.makeText(StringUtils.stringSprintf(activity.getString(R.string.book_download_already), info.name), 0).show();
            } else {
                ToastUtil.makeText(activity.getString(R.string.book_download_all_already), 0).show();
            }
        } else {
            // Requests a download of every chapter. work_dir is 1 for subscribers and 0 otherwise.
            Bundle bl = new Bundle();
            bl.putString("bookid", bookId);
            bl.putBoolean("getbookinfo", true);
            bl.putBoolean("mIsAllChapterDownload", true);
            bl.putInt("work_dir", isMemberUser());
            // After the service starts, the activity shows its loading dialog and stores a
            // DownloadResultCallback under bookId. That callback removes the entry itself on
            // status 4.
            Intent intent = new Intent(getActivity(), BookDownloadService.class);
            intent.putExtras(bl);
            getActivity().startService(intent);
            ((IydBaseActivity)getActivity()).showGetNetDataDialog(bookId);
            ((IydBaseActivity)getActivity()).mDownloadHashMap.put(bookId, new DownloadResultCallback(this));
        }
    }

    @Override
    public void onErrorStateChanged(boolean error) {
        // Any state change closes the loading dialog, so a reload from the subscribe button ends
        // its dialog whatever the error flag is.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
    }

    /**
     * 加载的页面地址
     */
    @Override
    public String getPageUrl() {
        // A null url from a missing catalogueUrl is replaced by an empty string and kept.
        if (url == null) {
            url = "";
        }
        return url;
    }

    /**
     * 判断用户是否是会员
     */
    private int isMemberUser() {
        // Returns 1 for a subscribed user and 0 otherwise, the form that the work_dir extra takes.
        return SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed ? 1 : 0;
    }

    final BookInfo getBookInfo(String id) {
        BookInfo info = null;
        // A null or empty id, a missing local record or a failing query all give null. Otherwise
        // only the id, name, author, status and chapter count are copied.
        if (id != null && !id.equals("")) {
            try {
                BookListItem bookItem = new BookDao().queryBook(getActivity(), id, UserSession.getUSER());
                if (bookItem != null) {
                    info = new BookInfo();
                    info.bookId = bookItem.bookId;
                    info.name = bookItem.name;
                    info.author = bookItem.author;
                    info.bookStatus = bookItem.bookStatus;
                    info.chapterCount = bookItem.chapterCount;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 日志打印信息
     */
    private void logDebug(String msg) {
        ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "WebCategoryFragment " + msg, false);
    }

    /**
     * 页面跳转监听,主要用于处理JS跳转的回调
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // The url is read as a JSON message from the page. Example: apiName native_call with
        // appFunc support_buy_type and data type 3, book_id b1 sets bookId to b1, and since 3 & 1
        // equals 1 it shows the download button. Any parse failure, including a plain URL or a
        // missing key, is caught and logged.
        try {
            logDebug(url);
            JSONObject jsonObj = new JSONObject(url);
            String apiName = jsonObj.getString("apiName");
            JSONObject paramsObj = jsonObj.optJSONObject("params");
            if (apiName.contentEquals("native_call")) {
                if (paramsObj != null) {
                    String appFunc = paramsObj.getString("appFunc");
                    JSONObject dataObj = paramsObj.optJSONObject("data");
                    if (appFunc.contentEquals("get_bookinfo")) {
                        bookId = dataObj.getString("book_id");
                    } else if (appFunc.contentEquals("support_buy_type")) {
                        int supportBuy = dataObj.optInt("type");
                        bookId = dataObj.getString("book_id");
                        if (((supportBuy & AVALIABLE_DOWNLOAD) == AVALIABLE_DOWNLOAD)) {
                            retryButton.setVisibility(View.VISIBLE);
                        } else {
                            retryButton.setVisibility(View.GONE);
                        }
                        // Every support_buy_type message schedules a title width update after the
                        // button's visibility has changed.
                        new DelayedUpdateThread(this).start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always false, so the web view goes on loading the url itself.
        return false;
    }

    /**
     * 创建按钮背景,添加点击后的状态
     */
    private StateListDrawable createButtonBackground() {
        StateListDrawable ld = new StateListDrawable();
        Drawable background = getActivity().getResources().getDrawable(R.drawable.bookcatalogue_btn_bg);
        Drawable pressed = getActivity().getResources().getDrawable(R.drawable.btn_pressed);
        Drawable disable = getActivity().getResources().getDrawable(R.drawable.btn_pressed);
        // The first matching state wins. Pressed, focused, disabled and selected all use the
        // pressed image, and the empty set, added last, supplies the default background.
        ld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        ld.addState(new int[]{android.R.attr.state_focused}, disable);
        ld.addState(new int[]{-android.R.attr.state_enabled}, disable);
        ld.addState(new int[]{android.R.attr.state_selected}, disable);
        ld.addState(new int[]{}, background);
        return ld;
    }

    /**
     * 注册刷新广播
     */
    private void registerRefreshReceiver() {
        // Listens on the activity for the refresh action; registered once, in onCreate.
        refreshReceiver = new RefreshReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("iyd.swsw.broadcast.refresh");
        activity.registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Bit flag tested against the page's type value; other bits are ignored.
     */
    final static int AVALIABLE_DOWNLOAD = 1; // 支持下载

}
