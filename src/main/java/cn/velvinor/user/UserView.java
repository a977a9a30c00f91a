/*
 * Builds and drives the user tab. init inflates the layout, styles the header widgets and wires
 * them to the click listeners, shows cached session data at once, then asks the server for fresh
 * data. Data reaches the screen only as UserInfoRunnable tasks posted to the handler, whether it
 * comes from a server reply parsed in UserViewHandler or from refreshUserInfo's session snapshot.
 * Avatars come from a cache file or from a download whose result AvatarDownloadListener writes
 * back. The TagFlags dirty flag makes onResume fetch again.
 */
package cn.velvinor.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.iyd.TagFlags;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.OrderInfo2;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.image.ImageLoader;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserView extends BaseTabView {
    /**
     * Set to the most recently constructed UserView, replacing any earlier one.
     */
    public static UserView instance;
    private ImageView avatarImage;
    TextView levelText;
    ImageView refreshIcon;
    private FrameLayout refreshButton;
    TextView nickNameText;
    TextView userNameText;
    TextView followCountText;
    TextView rankText;
    private TextView followLabel;
    TextView attentionCountText;
    private TextView fanLabel;
    TextView fanCountText;
    TextView visitorCountText;
    private TextView visitorLabel;
    TextView pointsText;
    private TextView pointsLabel;
    private LinearLayout attentionLayout;
    private LinearLayout fanLayout;
    private LinearLayout visitorLayout;
    private FrameLayout rechargeLayout;
    ImageView vipIcon;
    FrameLayout headerLayout;
    /**
     * The last user info that UserViewHandler parsed from a server reply.
     */
    OrderInfo2 userInfo;
    private DownloadRequestBuilder downloadUtil;
    DownloadManager mDownloadManager;
    /**
     * Address of the avatar last queued for download; AvatarDownloadListener sends it in its
     * broadcast.
     */
    String avatarUrl;
    private HttpRequester requestLoader;
    private final int REFRESH_MESSAGE = 1999;
    private final int defaultTab = 0;
    /**
     * Created during field initialization, before the constructor body runs, and bound to the
     * Looper of the constructing thread, so every posted task and message runs on that thread.
     */
    Handler handler = new UserViewHandler(this);
    /**
     * Used by AvatarDownloadListener for its broadcast, which checks it for null first.
     */
    Context mContext;

    public UserView(Context context, Bundle params) {
        super(context, params);
        this.mContext = context;
        instance = this;
    }

    /**
     * Starts SoftWareSetting with the tab index under default_tab and the two strings under from
     * and position, then applies the home transition animations; the cast requires context to be
     * an Activity.
     */
    final void openSettings(int tabIndex, String extra, String screenName) {
        Intent intent = new Intent();
        Bundle args = new Bundle();
        args.putInt("default_tab", tabIndex);
        args.putString("from", extra);
        args.putString("position", screenName);
        intent.putExtras(args);
        intent.setClass(this.context, SoftWareSetting.class);
        this.context.startActivity(intent);
        ((Activity) this.context).overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    /**
     * Renders the info by posting a UserInfoRunnable rather than touching views directly, so
     * callers on any thread go through the handler.
     */
    void postUserInfo(OrderInfo2 info) {
        UserInfoRunnable task = new UserInfoRunnable(this, info);
        postRunnable(task);
    }

    /**
     * The task is dropped silently when there is no handler.
     */
    void postRunnable(Runnable task) {
        if (this.handler != null) {
            this.handler.post(task);
        }
    }

    private boolean isLocalFileExists(String filePath) {
        File pFile = new File(filePath);
        return pFile.exists() && !pFile.isDirectory();
    }

    /**
     * Looks for the avatar in the user cache, under the file name that ImageLoader derives from
     * the URL. A cached file is recorded in the session and shown. Otherwise the session path is
     * cleared and, unless the URL is empty, the file is queued for download to that same path, and
     * AvatarDownloadListener shows it when it finishes.
     */
    final void loadAvatar(String imgUrl) {
        String imgFile = AppStoragePaths.userCacheDir + ImageLoader.getFileName(imgUrl);
        if (!isLocalFileExists(imgFile)) {
            UserSession.setUserImagePath("");
            if (imgUrl == null || imgUrl.equals("")) {
                this.avatarImage.setImageResource(R.drawable.userinfo_logo);
                return;
            }
            this.avatarUrl = imgUrl;
            this.downloadUtil.setUrl(imgUrl).setLocalPath(imgFile).enqueue("UserinfoDownloadBG", true);
            return;
        }
        UserSession.setUserImagePath(imgFile);
        showAvatarFromFile(imgFile);
    }

    /**
     * Builds the JSON that the web tab screen reads from its jsonInfo extra: fixed screen
     * settings, tabFocus set to the given index, and four tabs at indexes 0 to 3 (attention, fan,
     * visitor, message), each URL carrying the current user id as who. Passing 1 focuses the fan
     * tab. Any JSON error is logged and yields an empty string.
     */
    final String buildTabsJson(int tab) {
        String fallback = "";
        try {
            JSONObject root = new JSONObject();
            root.put("screenId", "normal");
            root.put("screenType", "tab");
            root.put("screenDel", "none");
            root.put("closeConf", "false");
            root.put("closeStr", "");
            root.put("tabFocus", tab);
            JSONArray tabs = new JSONArray();
            JSONObject attentionTab = new JSONObject();
            attentionTab.put("name", "关注");
            attentionTab.put("url", "http://s.bookportal.example/mobile/reader/bs/attention?who=" + UserSession.getUSER());
            attentionTab.put("title", "关注");
            JSONObject btn = new JSONObject();
            btn.put("type", "button");
            btn.put("name", "添加");
            btn.put("icon", "");
            btn.put("jsFunc", "darenList");
            // Only the first tab gets a right-hand menu button, which calls the page's darenList
            // function.
            attentionTab.put("menuRight", btn);
            JSONObject fanTab = new JSONObject();
            fanTab.put("name", "粉丝");
            fanTab.put("url", "http://s.bookportal.example/mobile/reader/bs/fan?who=" + UserSession.getUSER());
            fanTab.put("title", "粉丝");
            JSONObject visitorTab = new JSONObject();
            visitorTab.put("name", "访客");
            // The visitor URL adds type=vm after the user id.
            visitorTab.put("url", "http://s.bookportal.example/mobile/reader/bs/visitor?who=" + UserSession.getUSER() + "&type=vm");
            visitorTab.put("title", "访客");
            JSONObject msgTab = new JSONObject();
            msgTab.put("name", "私信");
            msgTab.put("url", "http://s.bookportal.example/mobile/reader/bs/message?who=" + UserSession.getUSER());
            msgTab.put("title", "私信");
            tabs.put(0, attentionTab);
            tabs.put(1, fanTab);
            tabs.put(2, visitorTab);
            tabs.put(3, msgTab);
            root.put("tabs", tabs);
            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }

    /**
     * Creates the download manager and the request builder, and registers AvatarDownloadListener
     * for status changes; loadAvatar needs downloadUtil, so init calls this first.
     */
    private void downloadInit() {
        this.mDownloadManager = new DownloadManager(this.context.getContentResolver(), this.context.getPackageName());
        this.downloadUtil = new DownloadRequestBuilder(this.mDownloadManager);
        this.mDownloadManager.registerListener(this.context, new AvatarDownloadListener(this));
    }

    /**
     * Decodes a sampled bitmap from the file; if there is no ImageLoader instance or decoding
     * returns null, the current image stays.
     */
    final void showAvatarFromFile(String filePath) {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader != null) {
            Bitmap bitmap = loader.decodeSampledBitmap(filePath);
            if (bitmap != null) {
                this.avatarImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Counts the current user's books through BookDao, treating a null list as 0; the count is
     * added to the info request.
     */
    private int localFileCount() {
        List list = new BookDao().queryBooks(this.context, UserSession.getUSER());
        return list != null ? list.size() : 0;
    }

    /**
     * Shows the file last stored as the session image path if it exists, otherwise the built-in
     * picture.
     */
    final void loadDefaultAvatar() {
        String path = UserSession.getUserImagePath();
        if (isLocalFileExists(path)) {
            showAvatarFromFile(path);
        } else {
            this.avatarImage.setImageResource(R.drawable.userinfo_logo);
        }
    }

    /**
     * Fills an OrderInfo2 from session values only, with no network call, and posts it for
     * display. With no user id, name and grade become 未注册, the level is empty and points are 0.
     * The remaining fields come from the session either way.
     */
    final void refreshUserInfo() {
        OrderInfo2 info = new OrderInfo2();
        info.userId = UserSession.getUSER();
        if (info.userId == null || info.userId.contentEquals("")) {
            info.nickName = "未注册";
            info.gradeName = "未注册";
            info.userLv = "";
            info.remainPoint = "0";
        } else {
            info.nickName = UserSession.getNickName();
            info.gradeName = UserSession.getGradeName();
            info.userLv = UserSession.getUserLv();
            info.remainPoint = UserSession.getRemainPoint();
        }
        info.userSign = UserSession.getUserSign();
        info.fansNum = UserSession.getFansNum();
        info.attentionNum = UserSession.getAttentionNum();
        info.privateMsgNum = UserSession.getPrivateMsgNum();
        info.collectRank = UserSession.getCollectRank();
        info.hasLatestAction = UserSession.hasLatestAction();
        // An empty avatarPath sends UserInfoRunnable to loadDefaultAvatar instead of starting a
        // download.
        info.avatarPath = "";
        postUserInfo(info);
    }

    /**
     * The HttpRequester is created once with this view's handler and then reused; request id 0
     * matches the what value that UserViewHandler parses as a user-info reply.
     */
    private void requestUserInfo() {
        if (this.requestLoader == null) {
            this.requestLoader = new HttpRequester(this.context, this.handler);
        }
        this.requestLoader.request(buildRequestUrl(), 0);
    }

    /**
     * Appends the local book count, so 3 books add local_file_num=3.
     */
    private String buildRequestUrl() {
        return ServiceRequests.buildUserInfoUrl() + "&local_file_num=" + localFileCount();
    }

    /**
     * Builds a two-state color list. States are matched in order, so the pressed entry must come
     * before the empty catch-all set, or the pressed color would never show.
     */
    ColorStateList makeTextColorStateList(int normalColor, int pressedColor) {
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[0];
        int[] colors = new int[]{pressedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    public void init() {
        downloadInit();
        this.rootView = (ViewGroup) View.inflate(this.context, R.layout.activity_usertab, null);
        this.headerLayout = (FrameLayout) findViewById(R.id.user_tab_header);
        this.avatarImage = (ImageView) findViewById(R.id.user_tab_avatar);
        this.levelText = (TextView) findViewById(R.id.user_tab_level);
        this.refreshIcon = (ImageView) findViewById(R.id.user_tab_refresh_icon);
        this.refreshButton = (FrameLayout) findViewById(R.id.user_tab_refresh);
        this.nickNameText = (TextView) findViewById(R.id.user_tab_nick_name);
        this.userNameText = (TextView) findViewById(R.id.user_tab_user_name);
        this.followCountText = (TextView) findViewById(R.id.usertab_sign);
        this.rankText = (TextView) findViewById(R.id.user_tab_rank);
        this.followLabel = (TextView) findViewById(R.id.usertab_follow_label);
        this.attentionCountText = (TextView) findViewById(R.id.usertab_attantion_count);
        this.fanLabel = (TextView) findViewById(R.id.usertab_fan_label);
        this.fanCountText = (TextView) findViewById(R.id.usertab_fan_count);
        this.visitorCountText = (TextView) findViewById(R.id.usertab_visitor_count);
        this.visitorLabel = (TextView) findViewById(R.id.usertab_visitor_label);
        this.pointsText = (TextView) findViewById(R.id.usertab_point_count);
        this.pointsLabel = (TextView) findViewById(R.id.usertab_point_label);
        this.attentionLayout = (LinearLayout) findViewById(R.id.user_tab_attantion);
        this.fanLayout = (LinearLayout) findViewById(R.id.user_tab_fan);
        this.visitorLayout = (LinearLayout) findViewById(R.id.user_tab_visitor);
        this.rechargeLayout = (FrameLayout) findViewById(R.id.user_tab_recharge);
        this.vipIcon = (ImageView) findViewById(R.id.user_tab_vip);
        this.levelText.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
        this.levelText.setTextColor(this.context.getResources().getColor(R.color.usertab_border));
        this.nickNameText.setTextColor(this.context.getResources().getColor(R.color.darkestWhile));
        this.userNameText.setTextColor(this.context.getResources().getColor(R.color.usertab_border_light));
        this.rankText.setTextColor(this.context.getResources().getColor(R.color.darkestWhile));
        this.followLabel.setTextColor(this.context.getResources().getColor(R.color.darkestWhile));
        this.fanLabel.setTextColor(this.context.getResources().getColor(R.color.darkestWhile));
        this.visitorLabel.setTextColor(this.context.getResources().getColor(R.color.darkestWhile));
        this.pointsLabel.setTextColor(this.context.getResources().getColor(R.color.darkestWhile));
        this.refreshIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.loading_item_selector));
        this.headerLayout.setBackgroundResource(R.drawable.user_tab_top_bg);
        // Tappable count texts use the border color normally and the pressed color while touched.
        this.followCountText.setTextColor(makeTextColorStateList(this.context.getResources().getColor(R.color.usertab_border), this.context.getResources().getColor(R.color.usertab_pressed)));
        this.attentionCountText.setTextColor(makeTextColorStateList(this.context.getResources().getColor(R.color.usertab_border), this.context.getResources().getColor(R.color.usertab_pressed)));
        this.fanCountText.setTextColor(makeTextColorStateList(this.context.getResources().getColor(R.color.usertab_border), this.context.getResources().getColor(R.color.usertab_pressed)));
        this.visitorCountText.setTextColor(makeTextColorStateList(this.context.getResources().getColor(R.color.usertab_border), this.context.getResources().getColor(R.color.usertab_pressed)));
        this.pointsText.setTextColor(makeTextColorStateList(this.context.getResources().getColor(R.color.usertab_border), this.context.getResources().getColor(R.color.usertab_pressed)));
        this.attentionLayout.setOnClickListener(new AttentionTabListener(this));
        this.fanLayout.setOnClickListener(new FanTabListener(this));
        this.visitorLayout.setOnClickListener(new VisitorTabListener(this));
        this.rechargeLayout.setOnClickListener(new RechargeClickListener(this));
        this.nickNameText.setOnClickListener(new NickNameClickListener(this));
        this.userNameText.setOnClickListener(new ProfileClickListener(this));
        this.followCountText.setOnClickListener(new SignClickListener(this));
        this.headerLayout.setOnClickListener(new LogoClickListener(this));
        this.refreshButton.setOnClickListener(new RefreshClickListener(this));
        // Cached session data appears first, and the server reply replaces it when it arrives; the
        // dirty flag is cleared because that request has already been made.
        refreshUserInfo();
        requestUserInfo();
        TagFlags.setFlag(TagFlags.USER_INFO_DIRTY, false);
    }

    @Override
    public void onResume() {
        // Clearing the flag before the request means a later resume fetches again only if
        // something sets the flag anew.
        if (TagFlags.getFlag(TagFlags.USER_INFO_DIRTY)) {
            TagFlags.setFlag(TagFlags.USER_INFO_DIRTY, false);
            requestUserInfo();
        }
        super.onResume();
    }

    /**
     * Forces a server fetch whatever the dirty flag says.
     */
    public void refresh() {
        requestUserInfo();
    }
}
