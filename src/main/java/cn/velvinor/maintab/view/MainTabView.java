/*
 * Drives one tab screen made of a header, a pull-to-refresh WebView and overlay views, with the
 * content chosen by an integer mode. init inflates the layout and looks up the header controls.
 * setMode then shows or hides those controls, creates a page object for the mode and loads its URL
 * through loadPage, which appends the common query and passes the result to WebViewMgr. Every mode
 * switch shares currentPage: each switch destroys the previous page object, and shouldOverrideUrl
 * delegates to it. Click listeners in this package use the package-private fields to switch tabs
 * and reload, while onResume and the Observer callback update the page already shown.
 */
package cn.velvinor.maintab.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.maintab.knowledge.KnowledgeTab;
import cn.velvinor.maintab.knowledge.RecommendTab;
import cn.velvinor.maintab.knowledge.TabWebViewClient;
import cn.velvinor.maintab.knowledge.TabWebViewListener;
import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.recharge.ThirdRechargeManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.webapi.ApiUrls;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.view.PullToRefreshCustomView;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBar;
import cn.velvinor.user.UserSession;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.webview.IydWebView;
import cn.velvinor.webview.WebPageStateCache;

import com.obletec.sdk.Action;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabView extends BaseTabView implements Observer{
	IydWebView webView;
	/**
	 * The URL as given to loadPage, before the common query is appended; onResume passes it to
	 * WebPageStateCache along with the WebView.
	 */
	private String mUrl;
	
	private RelativeLayout headerLayout;
	private View tabIndicator;
	FrameLayout contentFrame;
	
	/**
	 * Shared by the home and knowledge layouts, which replace the text and listeners on each
	 * switch; the button left disabled marks the selected tab.
	 */
	Button tabButtonOne;
	Button tabButtonTwo;
	Button tabButtonThree;
	Button tabButtonFour;
	
	private ScrollTextView titleView;
	private TextView titleLabel;
	private ImageButton searchButton;
	private ImageView titleCloseIcon;
	private ImageView refreshIcon;
	ImageView secondaryIcon;
	private ImageView menuIcon;
	private ImageView backIcon;
	
	private EditText searchInput;
	private LinearLayout searchBar;
	LinearLayout tabBar;
	LinearLayout reloadBar;
	LinearLayout titleBar;
	
	private PullToRefreshCustomView pullRefreshView;
	FrameLayout overlayFrame;
	TextView statusText;
	private WebViewMgr webViewMgr;
	SmoothProgressBar progressBar;
	
	private boolean showRecentTitle; 	//是否显示"书城>近期在读"标题
	boolean showObletecTitle; 	// 是否显示"网盟提供免费在线阅读"标题
	/**
	 * Lets showTabSix send its broadcast and start the delayed refresh once per init, since init
	 * sets this back to true.
	 */
	private boolean firstLoad = true;

	boolean pendingReload = false;
	/**
	 * Defaults to 1, so onResume before any setMode call takes the mode-1 branch.
	 */
	int mode = 1;
	/**
	 * Null until the first mode switch; only one page object is live at a time.
	 */
	private TabWebViewListener currentPage;
	/**
	 * Static, so all instances share one handler; the no-argument constructor binds it to the
	 * Looper of the thread that first loads this class.
	 */
	static Handler resultHandler = new ResultHandler();

	public MainTabView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	/**
	 * Starts a new InvokeThread on each call with the action, params and handler, so the caller
	 * does not wait.
	 */
	static void runAction(HashMap params, Action action, Handler handler) {
		new InvokeThread(action, params, handler).start();
	}
	
	static void requestUserToken() {
		// uid and nickname both carry the current user id, and account is that id with a fixed
		// domain suffix appended.
		HashMap params = new HashMap();
		String userId = UserSession.getUSER();
		String userAccount = userId + "@obletec.com";
		params.put("uid", userId);
		params.put("account", userAccount);
		params.put("nickname", userId);

		runAction(params, Action.access_token, resultHandler);
	}

	/**
	 * Used for mode 5. Unlike loadModePage it leaves titleBar alone, so refreshTitleBar in
	 * onResume decides whether the banner shows.
	 */
	private void loadSimplePage(int mode) {
		if (currentPage != null) {
			currentPage.destroy();
		}
		TabWebViewClient page = new TabWebViewClient(mode, context);
		currentPage = page;
		menuIcon.setVisibility(View.GONE);
		backIcon.setVisibility(View.GONE);
		tabBar.setVisibility(View.GONE);
		searchBar.setVisibility(View.GONE);
		refreshIcon.setVisibility(View.GONE);
		secondaryIcon.setVisibility(View.GONE);
		titleView.setText(2131362100);
		loadPage(page.getUrl());
	}
	
	/**
	 * Hides every header control, including titleBar, and then sets the title for the mode; modes
	 * outside 2 to 5 keep the previous title text.
	 */
	private void loadModePage(int mode) {
		if (currentPage != null) {
			currentPage.destroy();
		}
		TabWebViewClient page = new TabWebViewClient(mode, context);
		currentPage = page;
		
		menuIcon.setVisibility(View.GONE);
		backIcon.setVisibility(View.GONE);
		tabBar.setVisibility(View.GONE);
		searchBar.setVisibility(View.GONE);
		refreshIcon.setVisibility(View.GONE);
		secondaryIcon.setVisibility(View.GONE);
		titleBar.setVisibility(View.GONE);
		
		switch (mode) {
		case 2:
			titleView.setText(2131362107);
			break;
			
		case 3:
			titleView.setText(2131362098);
			break;
			
		// Mode 4 also hides the whole header layout; setMode makes it visible again on the next
		// switch, before this method runs.
		case 4:
			tabBar.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
			titleView.setText(2131362099);
			break;
			
		case 5:
			titleView.setText(2131362100);
			break;
			
		default:
			break;
		}
		loadPage(page.getUrl());
	}
	
	/**
	 * Must run after webView, reloadBar and pullRefreshView are found, and before any loadPage,
	 * which needs webViewMgr.
	 */
	private void setupWebView() {
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		reloadBar.setOnClickListener(new ReloadClickListener(this));
		webViewMgr = new WebViewMgr(pullRefreshView, new PageWebListener(this));
		// 为scrollView设置监听
		webView.setScrollListener(new ScrollListener(this));
		
	}
	
	/**
	 * 功能描述：构建自定义标题栏和功能按钮
	 * @param url 搜索的URL串
	 * @return JSON字符串
	 */
	private static String buildScreenJson(String url) {
		// Any exception leaves the result as an empty string rather than null; the buttons array
		// is always empty and the title is fixed.
		String jsonText = "";
		try {
			JSONObject json = new JSONObject();
			json.put("screenId", "normal");
			json.put("screenType", "button");
			json.put("screenDel", "none");
			json.put("closeConf", "false");
			json.put("closeStr", "");
			json.put("title", "搜索");
			json.put("buttons", new JSONArray());
			json.put("url", url);
			jsonText = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonText;
	}

	/**
	 * 功能描述：要加载的url 加入登录用户的基本信息
	 * @param url 要加载的url
	 */
	final void loadPage(String url) {
		// Hidden before each load so a reload bar left from an earlier page does not stay over the
		// new one.
		reloadBar.setVisibility(View.GONE);
		String fullUrl = appendUserParams(url);
		// appendUserParams turns a null or empty URL into an empty string, so nothing loads and
		// mUrl keeps its earlier value.
		if (fullUrl != null && !fullUrl.equals("")) {
			mUrl = url;
			webViewMgr.loadUrl(fullUrl);
		}
	}

	/**
	 * 功能描述：要加载的url 加入登录用户的基本信息
	 * @param url 要加载的url
	 */
	private String appendUserParams(String url) {
		if (url == null || url.equals("")) {
			return "";
		}
		// Only URLs starting with http, which includes https, get the common query; other URLs
		// pass through unchanged. For example, a URL ending in /list becomes /list?q, and one
		// ending in /list?a=1 becomes /list?a=1&q, where q is the common query.
		if (url.startsWith("http")) {
			String commonQuery = ServiceRequests.buildCommonQuery(context,null);
			if (url.contains("?")) {
				url += "&" + commonQuery;
			} else {
				url += "?" + commonQuery;
			}
		}
		return url;
	}

	final boolean shouldOverrideUrl(WebView view, String url) {
		// With no page yet this returns false, leaving the WebView to load the URL itself.
		return currentPage == null ? false : currentPage.shouldOverrideUrl(
				view, url);
	}

	public void setMode(int mode) {
		// Header and content are made visible and the pull view is reset for every mode, including
		// unknown ones, which otherwise keep the previous page and controls.
		headerLayout.setVisibility(View.VISIBLE);
		contentFrame.setVisibility(View.VISIBLE);
		this.mode = mode;
		pullRefreshView.reset();
		final ThirdRechargeManager manager;
		switch (this.mode) {
		case 1:
			pullRefreshView.setRefreshEnabled(false);
			showHomeTab();
			// Runs on every entry to modes 1, 2, 3 and 5 while the downloader reports no
			// registration, so each such switch requests a token again.
			if (!CMPackageDownloader.isCMRegisted()) {
				CMPackageDownloader.initObleTec();
				requestUserToken();
			}
			break;
			
		case 2:
		case 3:
			pullRefreshView.setRefreshEnabled(false);
			loadModePage(this.mode);
			if (!CMPackageDownloader.isCMRegisted()) {
				CMPackageDownloader.initObleTec();
				requestUserToken();
			}
			break;
			
		case 4:
		{
			pullRefreshView.setRefreshEnabled(false);
			loadModePage(this.mode);
	
			manager = new ThirdRechargeManager();
			// Returns early once the recharge list is current and needs no update; otherwise it
			// requests the ucRecharge list. The return skips nothing else, since this is the last
			// step for mode 4.
			if(manager.isUpdateSuccess()&&!manager.needsUpdate()){
				return ;
			}
			manager.requestList("ucRecharge");
		}
			break;
			
		case 5:
			pullRefreshView.setRefreshEnabled(false);
			loadSimplePage(this.mode);
			if (!CMPackageDownloader.isCMRegisted()) {
				CMPackageDownloader.initObleTec();
				requestUserToken();
			}
			break;
			
		case 6:
			// Mode 6 is the only mode with pull-to-refresh enabled.
			pullRefreshView.setRefreshEnabled(true);
			showTabSix();
			break;
			
		default:
			break;
		}
	}

	public void clearHistory() {
		if (webView != null) {
			// Replaces the shown page with an empty HTML document; before init sets webView this
			// does nothing.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		}
	}

	/**
	 * Builds the knowledge layout. The refresh and secondary icons act on the KnowledgeTab, the
	 * four tabs switch its sections, and the first tab starts selected with the single-color style
	 * from highlightTabButton.
	 */
	private void showTabSix() {
		if (currentPage != null) {
			currentPage.destroy();
		}
		KnowledgeTab kowledgeTab = new KnowledgeTab(context, pullRefreshView);
		kowledgeTab.init();
		currentPage = kowledgeTab;
		titleView.setText(2131362017);
		tabBar.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.GONE);
		titleBar.setVisibility(View.GONE);
		menuIcon.setVisibility(View.GONE);
		backIcon.setVisibility(View.GONE);

		refreshIcon.setVisibility(View.VISIBLE);
		refreshIcon.setOnClickListener(new RefreshClickListener(this, kowledgeTab));

		secondaryIcon.setVisibility(View.VISIBLE);
		secondaryIcon.setOnClickListener(new ActionClickListener(this, kowledgeTab));

		tabButtonOne.setText(2131362474);
		tabButtonTwo.setText(2131362475);
		tabButtonThree.setText(2131362476);
		tabButtonFour.setText(2131362477);
		
		tabButtonOne.setOnClickListener(new FirstTabClickListener(this, kowledgeTab));
		tabButtonTwo.setOnClickListener(new SecondTabClickListener(this, kowledgeTab));
		tabButtonThree.setOnClickListener(new ThirdTabClickListener(this, kowledgeTab));
		tabButtonFour.setOnClickListener(new FourthTabClickListener(this, kowledgeTab));
		
		highlightTabButton(tabButtonOne);
		loadPage(kowledgeTab.getUrl());

		// Only on the first show after init, this sends the news broadcast and starts a
		// DelayedRefreshThread for the tab.
		if (firstLoad) {
			firstLoad = false;
			sendUpdateNewsBroadcast();
			DelayedRefreshThread thread = new DelayedRefreshThread(this, kowledgeTab);
			thread.start();
		}
	}

	/**
	 * Builds the home layout around a RecommendTab. Each tab loads one of its URLs, the menu icon
	 * reloads the selected tab's URL, and the tabs use the per-tab colors of layoutTabButton
	 * rather than highlightTabButton.
	 */
	private void showHomeTab() {
		if (currentPage != null) {
			currentPage.destroy();
		}
		RecommendTab homeTab = new RecommendTab(context);
		currentPage = homeTab;
		tabBar.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.GONE);
		refreshIcon.setVisibility(View.GONE);
		secondaryIcon.setVisibility(View.GONE);
		titleBar.setVisibility(View.GONE);
		titleView.setText(2131362094);

		tabButtonOne.setText(2131362245);
		tabButtonTwo.setText(2131362246);
		tabButtonThree.setText(2131362247);
		tabButtonFour.setText(2131362248);
		
		tabButtonOne.setOnClickListener(new TabOneClickListener(this, homeTab));
		tabButtonTwo.setOnClickListener(new TabTwoClickListener(this, homeTab));
		tabButtonThree.setOnClickListener(new TabThreeClickListener(this, homeTab));
		tabButtonFour.setOnClickListener(new TabFourClickListener(this, homeTab));
		menuIcon.setVisibility(View.VISIBLE);
		menuIcon.setOnClickListener(new TabRestoreClickListener(this, homeTab));
		
		backIcon.setVisibility(View.VISIBLE);
		backIcon.setOnClickListener(new BackClickListener(this));
		layoutTabButton(tabButtonOne);
		loadPage(homeTab.getUrl());
	}

	/**
	 * Same JSON shape as buildScreenJson, but with the fixed search URL plus fixed query
	 * parameters; a JSONException yields an empty string.
	 */
	final String buildSearchJson() {
		String jsonText = "";
		try {
			JSONObject json = new JSONObject();
			json.put("screenId", "normal");
			json.put("screenType", "button");
			json.put("screenDel", "none");
			json.put("closeConf", "false");
			String searchUrl = ApiUrls.searchUrl + "?v=2&data_source=plcmcc&action=entry&ref=jingxuan_search";
			json.put("url", searchUrl);
			json.put("closeStr", "");
			json.put("title", "搜索");
			json.put("buttons", new JSONArray());
			jsonText = json.toString();
		} catch (JSONException e) {
			jsonText = "";
			e.printStackTrace();
		}
		return jsonText;
	}

	/**
	 * Does nothing unless the flag is already true, so once the flag turns false it stays false
	 * until init reads the config again. It takes the first record with readCount 1 from the shelf
	 * cache and from the reading records, and keeps the cloud record only when it is newer. For
	 * example, shelf date 100 and cloud date 200 pick the cloud record, while equal dates keep the
	 * shelf record.
	 */
	private void refreshRecentFlag() {
		if (this.showRecentTitle) {
			List<BookListItem> shelfList = ShelfBookCache.getInstance(ReadingJoyApp.iydSysApp).getRecords();
			BookListItem recentShelfRecord = null;
			for (int i = 0; shelfList != null && i < shelfList.size(); i++) {
				BookListItem booK = shelfList.get(i);
				if (booK.readCount == 1) {
					recentShelfRecord = booK;
					break;
				}
			}

			List<BookListItem> cloudRecordList = ReadingRecordManager.getInstance(ReadingJoyApp.iydSysApp).getRecords();
			BookListItem recentCloudRecord = null;
			for (int i = 0; cloudRecordList != null && i < cloudRecordList.size(); i++) {
				BookListItem booK = cloudRecordList.get(i);
				if (booK.readCount == 1) {
					recentCloudRecord = booK;
					break;
				}
			}

			BookListItem item = recentShelfRecord;
			if (recentCloudRecord != null
					&& (recentShelfRecord == null || recentShelfRecord.date < recentCloudRecord.date)) {
				item = recentCloudRecord;
			}
			
			// The flag stays true only when the chosen record has a non-empty name.
			if (item != null && !TextUtils.isEmpty(item.name)) {
				showRecentTitle = true;
				contentFrame.getVisibility();
			} else {
				showRecentTitle = false;
			}
		}
	}

	/**
	 * While the banner is enabled, looks up the banner label and close icon from rootView on each
	 * call.
	 */
	private void refreshTitleBar() {
		if (showObletecTitle) {
			titleBar.setVisibility(View.VISIBLE);
			titleLabel = (TextView) findViewById(cn.velvinor.maintab.R.id.titlebar_label);
			titleCloseIcon = (ImageView) findViewById(cn.velvinor.maintab.R.id.titlebar_delicon);
			titleCloseIcon.setOnClickListener(new TitleCloseClickListener(this));
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}
	
	final void playRefreshAnimation() {
		// Loads the animation resource anew on each call.
		Animation animation = AnimationUtils.loadAnimation(context, 2130968586);
		refreshIcon.startAnimation(animation);
	}

	/**
	 * Enables all four tabs and gives them the same colors, then disables the chosen one;
	 * TabRestoreClickListener reads the disabled state as the selection.
	 */
	public void highlightTabButton(Button button) {
		Resources res = context.getResources();
		tabButtonOne.setEnabled(true);
		tabButtonTwo.setEnabled(true);
		tabButtonThree.setEnabled(true);
		tabButtonFour.setEnabled(true);

		tabButtonOne.setBackgroundColor(res.getColor(2131296292));
		tabButtonTwo.setBackgroundColor(res.getColor(2131296292));
		tabButtonThree.setBackgroundColor(res.getColor(2131296292));
		tabButtonFour.setBackgroundColor(res.getColor(2131296292));
		tabButtonOne.setTextColor(res.getColor(2131296309));
		tabButtonTwo.setTextColor(res.getColor(2131296309));
		tabButtonThree.setTextColor(res.getColor(2131296309));
		tabButtonFour.setTextColor(res.getColor(2131296309));
		button.setEnabled(false);
		// An OutOfMemoryError while setting the background is caught, so the chosen tab still gets
		// its text color.
		try {
			button.setBackgroundResource(2130837672);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		button.setTextColor(context.getResources().getColor(2131296314));
	}

	/**
	 * Unlike highlightTabButton, each tab keeps its own background color, and the indicator strip
	 * takes the color of the selected tab, matched by view id; an unmatched id leaves the
	 * indicator unchanged.
	 */
	public void layoutTabButton(Button button) {
		Resources res = context.getResources();
		tabButtonOne.setEnabled(true);
		tabButtonTwo.setEnabled(true);
		tabButtonThree.setEnabled(true);
		tabButtonFour.setEnabled(true);
		button.setEnabled(false);

		tabButtonOne.setBackgroundColor(res.getColor(2131296295));
		tabButtonTwo.setBackgroundColor(res.getColor(2131296296));
		tabButtonThree.setBackgroundColor(res.getColor(2131296297));
		tabButtonFour.setBackgroundColor(res.getColor(2131296298));
		switch (button.getId()) {
		case 2131231027:
			tabIndicator.setBackgroundColor(res.getColor(2131296295));
			break;

		case 2131231028:
			tabIndicator.setBackgroundColor(res.getColor(2131296296));
			break;

		case 2131231029:
			tabIndicator.setBackgroundColor(res.getColor(2131296297));
			break;

		case 2131231030:
			tabIndicator.setBackgroundColor(res.getColor(2131296298));
			break;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 on each button splits the row into four equal parts; the 2 dp top and bottom
		// margins make the unselected tabs shorter.
		params.weight = 1.0f;
		params.topMargin = DensityUtil.dipToPx(context, 2);
		params.bottomMargin = DensityUtil.dipToPx(context, 2);
		params.leftMargin = DensityUtil.dipToPx(context, 1);
		params.rightMargin = DensityUtil.dipToPx(context, 1);
		tabButtonOne.setLayoutParams(params);
		tabButtonTwo.setLayoutParams(params);
		tabButtonThree.setLayoutParams(params);
		tabButtonFour.setLayoutParams(params);

		// A new params object is needed because the first one is shared by all four buttons; with
		// zero top and bottom margins the selected tab fills the full height.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1.0f;
		params.topMargin = DensityUtil.dipToPx(context, 0);
		params.bottomMargin = DensityUtil.dipToPx(context, 0);
		params.leftMargin = DensityUtil.dipToPx(context, 1);
		params.rightMargin = DensityUtil.dipToPx(context, 1);
		button.setLayoutParams(params);
	}

	/**
	 * Must run before setMode or onResume. Header controls come from the pull view's header, and
	 * reloadBar and the status views come from rootView.
	 */
	public void init() {
		rootView = (ViewGroup) View.inflate(context, 2130903201, null);
		pullRefreshView = (PullToRefreshCustomView) findViewById(cn.velvinor.home.R.id.homepull);
		// The obletec banner defaults to shown. TitleCloseClickListener stores false, which keeps
		// it hidden on later inits.
		showRecentTitle = ReadingJoyApp.iydSysConfig.getBoolean("display_recent_title", false);
		showObletecTitle = ReadingJoyApp.iydSysConfig.getBoolean("display_obletec_title", true);
		/*加载页*/
		View view = pullRefreshView.getHeaderView();
		
		/**标题*/
		headerLayout = (RelativeLayout) view.findViewById(2131231015);
		// Header controls are looked up in the pull view's header, not in rootView.
		contentFrame = (FrameLayout) view.findViewById(2131230983);
		
		refreshIcon = (ImageView) view.findViewById(2131231018);
		titleView = (ScrollTextView) view.findViewById(2131230740);
		secondaryIcon = (ImageView) view.findViewById(2131231019);
		menuIcon = (ImageView) view.findViewById(2131231016);
		backIcon = (ImageView) view.findViewById(2131231017);
		
		progressBar = (SmoothProgressBar) view.findViewById(2131230903);
		progressBar.a(cn.velvinor.ui.android.smoothprogressbar.d
						.a(ReadingJoyApp.getInstance().getResources().getIntArray(2131165190), ((cn.velvinor.ui.android.smoothprogressbar.e) progressBar
										.getIndeterminateDrawable()).getStrokeWidth()));

		/**横条*/
		titleBar = (LinearLayout) view.findViewById(2131231023);


		
		/**tab按键栏*/
		tabBar = (LinearLayout) view.findViewById(2131231026);
		tabButtonOne = (Button) view.findViewById(2131231027);
		tabButtonTwo = (Button) view.findViewById(2131231028);
		tabButtonThree = (Button) view.findViewById(2131231029);
		tabButtonFour = (Button) view.findViewById(2131231030);
		tabIndicator = view.findViewById(2131231031);
		
		/**搜索栏*/
		searchBar = (LinearLayout) view.findViewById(2131231032);
		searchInput = (EditText) view.findViewById(2131231033);
		searchButton = (ImageButton) view.findViewById(2131231034);
		webView = pullRefreshView.getWebView();
		
		/*重新加载布局*/
		reloadBar = (LinearLayout) findViewById(cn.velvinor.maintab.R.id.reloadbar);
		/*加载状态*/
		statusText = (TextView) findViewById(2131230912);
		/*加载条*/
		overlayFrame = (FrameLayout) findViewById(cn.velvinor.maintab.R.id.mask_layout);
		// Reset so that the first showTabSix after each init repeats its one-time broadcast and
		// refresh.
		firstLoad = true;
		setupWebView();
	}

	/**
	 * The keyword is url-encoded once before concatenation. Each common param is appended
	 * as &key=value as given, and an empty map leaves only the keyword.
	 */
	public static void openSearch(Context context, String key) {
		key = FileUtils.encode(key);
		// Parameter values are appended as given, in the map's iteration order, after the keyword.
		Map params = ServiceRequests.buildMapParams("");
		StringBuffer buffer = new StringBuffer();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			buffer.append("&" + (String) entry.getKey() + "=");
			buffer.append((String) entry.getValue());
		}

		// keyword is the first query parameter, so each common param follows with its own &.
		String url = "http://s.reader.example/mobile/reader/bs/jidi/search?keyword=" + key + buffer.toString();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The screen JSON is passed to CustomClientToWeb under the jsonInfo key.
		bundle.putString("jsonInfo", buildScreenJson(url));
		intent.putExtras(bundle);
		intent.setClass(context, CustomClientToWeb.class);
		context.startActivity(intent);
	}
	
	private void sendUpdateNewsBroadcast() {
		Intent intent = new Intent();
		// Setting the package limits delivery to receivers in this app; the flag extra is
		// update_news_tag.
		intent.setAction("android.intent.action.news_action");
		intent.setPackage(context
				.getPackageName());

		Bundle bundle = new Bundle();
		bundle.putString("flag", "update_news_tag");

		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	@Override
	public void onResume() {
		// Mode 1 re-checks the recent-reading flag and mode 5 re-applies the banner; other modes
		// only restore page state.
		if (mode == 1) {
			refreshRecentFlag();
		} else if (mode == 5) {
			refreshTitleBar();
		}
		WebPageStateCache.getInstance().refreshView(this.webView, this.mUrl);
		super.onResume();
	}
	
	/**
	 * Expects a HashMap carrying appFunc. Only refresh_webview is handled, calling the JavaScript
	 * function jsonFunc with msg as a quoted string literal, its one argument.
	 */
	@Override
	public void update(Observable observable, Object data) {
		HashMap<String, String> map = (HashMap<String, String>) data;
		String appFunc = map.get("appFunc");
		if (appFunc.equals("refresh_webview")) {
			String msg = map.get("msg");
			String jsonFunc = map.get("jsonFunc");
			// JSONObject.quote escapes quotes and backslashes, so msg stays one string argument:
			// he said "hi" becomes "he said \"hi\"". jsonFunc is inserted as it is.
			webView.loadUrl("javascript:" + jsonFunc + "(" + org.json.JSONObject.quote(msg) + ")");
		}
	}
}
