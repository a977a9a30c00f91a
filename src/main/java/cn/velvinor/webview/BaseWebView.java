/*
 * Hosts a web page inside a tab: init builds the layout, picks one of two pull containers by mode,
 * sets the start URL from getInitialUrl and creates the WebViewMgr and HTTP poster, after which
 * connect or refreshTab loads the page with the common query parameters. Subclasses supply URL
 * handling, progress display and reloading. Besides loading pages, the class adds local files to
 * the bookshelf database and its in-memory cache. It also posts a note draft read from a file,
 * either with photos through PublishTask or as a plain form through the poster, and answers
 * observer updates by calling a named JavaScript function in the page.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.pullview.PullToDisplayWebView;
import cn.velvinor.service.chapter.ChapterInfo;
import cn.velvinor.service.chapter.ChapterParser;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.tabview.view.PullToRefreshCustomView;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import com.velvinor.reader.ReadingJoySWSW.R;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebView extends BaseTabView implements Observer {

	/**
	 * Empty until setUrl is called; connect shows a toast instead of loading while it is null or
	 * empty.
	 */
	private String url = "";

	/**
	 * A mode equal to modeAlt uses the pull-to-display container for the web view and its manager;
	 * every other mode, including 0, uses the pull-to-refresh one.
	 */
	private final int modeDefault = 0;
	private final int modeAlt = 1;

	public Button bottomButton1; // 底部栏1
	public Button bottomButton2; // 底部栏2
	public Button bottomButton3;
	public Button bottomButton4;
	public LinearLayout toolbar; // 底层栏
	public FrameLayout rootFrame = null;
	public FrameLayout firstFrame;
	public FrameLayout secondFrame;
	public ImageView firstImage;
	public ImageView secondImage;
	public Button firstButton;
	public Button secondButton;

	public IydWebView webView;
	public PullToRefreshCustomView refreshWebView;
	public ScrollTextView scrollTextView;

	boolean paused;
	LinearLayout clickableBar;
	TextView tipView;
	ProgressDialog2 loadingDialog = null;

	/**
	 * Static, so all instances share it, and each call to initLayout replaces it with the view
	 * from that instance's own layout.
	 */
	private static ImageView loadingView = null;
	LinearLayout widthLayout = null;

	boolean loaded = false;

	String groupId;
	String topicId;
	ProgressDialog2 waitingDialog;
	View loadingLayout;
	View spinner;
	TextView progressText;
	View errorLayout;
	TextView errorText;
	boolean errorShown;

	/**
	 * Looks up the loading and error views of the page; a tap on the error view loads it again.
	 */
	public void initViews() {
		// initLayout does not call this method, so these lookups happen only when it is invoked
		// separately.
		loadingLayout = findViewById(R.id.web_loading_layout);
		spinner = findViewById(R.id.web_loading_spinner);
		progressText = (TextView) findViewById(R.id.web_loading_text);
		errorLayout = findViewById(R.id.web_error_layout);
		errorText = (TextView) findViewById(R.id.web_error_text);
		// The same retry listener type is also set on clickableBar in initLayout.
		errorLayout.setOnClickListener(new HostRetryClickListener(this));
	}

	public void setBackgroundColor(int color) {
		contentLayout.setBackgroundColor(color);
	}

	/**
	 * A page's own native calls, tried before the common ones; true when handled.
	 */
	public boolean handleNativeCall(WebView view, String jsonString) {
		return false;
	}

	public void closeScreen() {
		// Does nothing when no activity was given to the constructor.
		if (activity != null) {
			activity.finish();
		}
	}

	public void onRefreshState(boolean hasError) {
	}

	public RelativeLayout contentLayout = null;

	private HttpRequester poster;

	private WebViewMgr webViewManager;

	protected PullToDisplayWebView displayWebView;

	private String extraParams;
	int mode;
	DownloadRequestBuilder downloadUtil;
	DownloadManager mDownloadManager;
	/**
	 * Only stores the mode and the activity; no views exist until init runs initLayout.
	 */
	public BaseWebView(Activity activity, int mode, Bundle data) {
		super(activity, data);
		this.mode = mode;
		this.activity = activity;
	}

	/**
	 * UiMessageHandler calls Handler's no-argument constructor, so it runs messages on the thread
	 * that constructs this view.
	 */
	Handler uiHandler = new UiMessageHandler(this);
	private final int resultOk = 0;
	Activity activity;
	Handler handler = new ToastHandler(this);

	/**
	 * Returns true only when a new shelf row was inserted, and false when the file is missing or
	 * already on the shelf. Example: for a path ending in .epub with a non-empty parsed title,
	 * that title becomes the name, and a cover path /a/b/c.jpg gives the icon c.jpg; other files
	 * keep their file name and an empty icon.
	 */
	final boolean addLocalBook(final String url) {
		boolean inShelf = isInShelf(url.toString());
		File file = new File(url.toString());
		if (file.exists()) {
			String size = "";
			String f_name = file.getName();
			if (url.endsWith(".epub")) {
				ChapterInfo chptInfo = ChapterParser.parseEpubInfo(url,
						AppStoragePaths.coverCacheDir);
				if (chptInfo.title != null && chptInfo.title.length() != 0) {
					f_name = chptInfo.title;
				}
				if (chptInfo.coverPath != null && chptInfo.coverPath.length() != 0) {
					size = chptInfo.coverPath.substring(chptInfo.coverPath
							.lastIndexOf('/') + 1);
				}
			}
			if (!inShelf) {
				BookDao dbMgr = new BookDao();
				BookListItem item = new BookListItem();
				item.bookId = UserSession.generateRandomId();
				item.name = f_name;
				item.author = context.getResources().getString(
						R.string.default_author);
				item.bookStatus = context.getResources().getString(
						R.string.default_book_status);
				item.description = "";
				item.summary = "";
				item.chapterCount = 0;
				item.url = url.toString();
				item.date = System.currentTimeMillis();
				// The first character of the sort key picks the index letter: a key starting with
				// a Latin letter gives that letter in upper case, and anything else, such as a
				// digit, gives #. The key must not be empty, or substring throws.
				item.cover = BookTextUtil.getSortKey(item.name, 100);
				String firstLetter = item.cover.substring(0, 1).toUpperCase();
				if (firstLetter.matches("[A-Z]")) {
					item.sortLetter = firstLetter.toUpperCase();
				} else {
					item.sortLetter = "#";
				}
				item.readCount = 0;
				item.icon = size;
				// getSortId returns a string, which must parse as an integer here.
				item.sortId = Integer.parseInt(dbMgr.getSortId(url.toString()));
				item.size = fileSize(url.toString());
				item.tag = "未分类";
				item.publisher = "";
				// The row is written to the database for the current user first, then the same
				// item is added to the in-memory shelf cache.
				dbMgr.insertBook(context, UserSession.getUSER(), item);
				ShelfBookCache.getInstance(context).addBook(item);
				return true;
			}
		}
		return false;
	}

	/**
	 * @param url
	 * @return
	 */
	private long fileSize(String url) {
		// Returns 0 for a null or empty path and for a missing file; otherwise it returns the file
		// length in bytes.
		File file;
		if (url != null && !url.equals("")) {
			file = new File(url);
		} else {
			return 0;
		}
		if (file.exists()) {
			return file.length();
		} else {
			return 0;
		}
	}

	/**
	 * Two fixed file names always count as on the shelf without a database lookup; any other path
	 * is looked up for the current user.
	 */
	final boolean isInShelf(String url) {
		if (url.endsWith("iydhelp.epub")) {
			return true;
		} else if (url.endsWith("iydbiji.txt")) {
			return true;
		} else {
			BookDao bkList = new BookDao();
			BookListItem shelfItem = bkList.queryBook(context, url,
					UserSession.getUSER());
			if (shelfItem != null) {// 书架已存在
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * The manager wraps the same container that initLayout took webView from, so this must run
	 * after the containers are found.
	 */
	private void initWebViewManager() {

		HostWebViewListener callback = new HostWebViewListener(this);

		if (this.mode == modeAlt) {
			webViewManager = new WebViewMgr(displayWebView.getContentView(),
					callback);
		} else {
			webViewManager = new WebViewMgr(refreshWebView, callback);
		}
	}

	public void setPaused(boolean state) {
		paused = state;
	}

	/**
	 * initLayout stores this with an empty payload as extraParams, while submitNote builds it with
	 * a null payload.
	 */
	protected String buildCommonParams(Context ctx, String payload) {
		return ServiceRequests.buildCommonQuery(ctx, payload);
	}

	public abstract boolean handleUrl(WebView view, String url);

	/**
	 * Each call builds a new DownloadManager and request builder, replacing the previous ones, and
	 * registers a download listener bound to this view.
	 */
	final void startDownload(String url, String user_agent, String contentDisposition,
			String mimetype) {
		mDownloadManager = new DownloadManager(context.getContentResolver(),
				context.getPackageName());
		downloadUtil = new DownloadRequestBuilder(mDownloadManager);
		mDownloadManager.registerListener(context, new HostDownloadListener(this));
	}

	public abstract String getInitialUrl();

	public void connect() {
		String params = "";
		if (getUrl() != null && !"".equals(getUrl())) {

			if (!getUrl().startsWith(AppStoragePaths.getFileUrlPrefix())) {
				if (getUrl().contains("?")) {
					params += "&" + extraParams;
				} else {
					params += "?" + extraParams;
				}
			}
			// The separator test looks at the URL plus what has already been added, so the extra
			// query gets & when either part already holds a ?.
			String extraQuery = getExtraQuery();
			if (extraQuery != null && !extraQuery.equals("")) {
				if ((getUrl() + params).contains("?")) {
					params += "&" + extraQuery;
				} else {
					params += "?" + extraQuery;
				}
			}
			String urlString = ServiceRequests
					.passThrough(getUrl() + params);
			// A non-empty note switches the load to a POST whose body is note= followed by the
			// encoded note.
			String note = getNote();
			if (note != null && !"".equals(note)) {

				webViewManager.postUrl(urlString,
						("note=" + FileUtils.encode(note)).getBytes());
			} else {
				webViewManager.loadUrl(urlString);
			}
			// A new finish listener is attached after every load request.
			webView.setPageFinishListener(new PageFinishListener(this));
		} else {
			ToastUtil.makeText(R.string.could_not_load_page, 1000)
					.show();
			return;
		}
	}

	@Override
	public void refreshTab() {
		connect();
		this.setProgressVisible(true);
	}

	public abstract void setProgressVisible(boolean isVisible);

	public abstract void reloadContent();

	public void onScrolled(int l, int t, int oldl, int oldt) {

	}

	public String getUrl() {
		return url;
	}

	public void init() {
		initLayout();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Expects data to be a HashMap with an appFunc key; only refresh_webview is acted on.
		HashMap<?, ?> dataMap = (HashMap<?, ?>) data;
		if (dataMap.get("appFunc").equals("refresh_webview")) {
			String responseMsg = (String) dataMap.get("msg");
			String callBackFunc = (String) dataMap.get("jsonFunc");
			// The callback must be a dotted JavaScript identifier such as app.onDone; anything
			// else, including null, is dropped, so nothing else is placed in the javascript: URL.
			if (callBackFunc == null
					|| !callBackFunc.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
				return;
			}
			// Example: callback app.onDone with message ok loads javascript:app.onDone("ok"); a
			// null message is sent as the text null.
			webView.loadUrl("javascript:" + callBackFunc + "("
					+ toJsStringLiteral(String.valueOf(responseMsg)) + ")");
		}
	}

	private static String toJsStringLiteral(String value) {
		// JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
		// characters. Each % is then replaced by a JavaScript unicode escape, so it is not read as
		// a URL percent escape when the javascript: URL is loaded.
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	@Override
	public void onResume() {
		super.onResume();

		// After the base resume, WebPageStateCache is given the web view and the current URL.
		WebPageStateCache.getInstance().refreshView(webView, getUrl());
	}

	public void onHidden() {
	}

	/**
	 * Extra query to append to the URL in the browser.
	 */
	protected String getExtraQuery() {
		return null;
	}

	/**
	 * Note to add to the URL in the browser. If the returned string is
	 * non-empty it will be posted rather than loaded
	 */
	protected String getNote() {
		return null;
	}

	public void initLayout() {

		// rootView is set here, before every lookup below.
		rootView = (ViewGroup) View.inflate(context, R.layout.web_view, null);

		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		contentLayout.setBackgroundColor(0xffffffff);
		refreshWebView = (PullToRefreshCustomView) findViewById(R.id.webview_refresh);
		displayWebView = (PullToDisplayWebView) findViewById(R.id.webview_display);
		refreshWebView.setRefreshEnabled(false);// 不支持下拉刷新
		displayWebView.setPullToDisplayEnabled(false);

		// Uses the same mode choice as initWebViewManager and getWebView, so webView and the
		// manager share one container.
		if (this.mode == modeAlt) {
			webView = (IydWebView) displayWebView.getContentView();
		} else {
			webView = refreshWebView.getWebView();
		}

		webView.setWebViewClient(new android.webkit.WebViewClient());
		webView.setOnKeyListener(new HostBackKeyListener(this));

		findViews();

		clickableBar = (LinearLayout) findViewById(R.id.clickable_bar);
		tipView = (TextView) findViewById(R.id.tip_reading_overlay);
		clickableBar.setOnClickListener(new HostRetryClickListener(this));
		paused = false;

		// Only mode 2 keeps the retry bar visible; modes 0 and 1 hide it.
		if (this.mode != 2) {
			clickableBar.setVisibility(View.GONE);
		}

		loadingView = (ImageView) findViewById(R.id.progress_bar_loading);
		loadingView.setBackgroundResource(R.drawable.anim_progress_bar_loading_round);

		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.loading_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		loadingView.setAnimation(operatingAnim);

		widthLayout = (LinearLayout) findViewById(R.id.width_layout);
		ViewGroup.LayoutParams params = widthLayout.getLayoutParams();

		AppInitializer.init(context);
		// widthLayout gets half the screen width plus 50 px, so 1080 gives 590. When the screen
		// width reads 0, it gets 200 dp converted to px, or a plain 200 if that conversion also
		// gives 0.
		if (AppInitializer.getScreenWidth() == 0) {
			if (AppInitializer.dpToPx(200) == 0) {
				params.width = 200;
			} else {
				params.width = AppInitializer.dpToPx(200);
			}
		} else {
			params.width = AppInitializer.getScreenWidth() / 2 + 50;
		}
		widthLayout.setLayoutParams(params);

		// The start URL is set before the manager and poster are created, and extraParams comes
		// last; connect needs all of them.
		setUrl(this.getInitialUrl());
		initWebViewManager();
		poster = new HttpRequester(context, new PublishHandler(this));

		extraParams = buildCommonParams(context, "");
	}

	public IydWebView getWebView() {

		// Looks the view up again from the mode's container instead of returning the field, and
		// returns null while that container has not been found.
		IydWebView webView = null;
		if (this.mode == modeAlt) {
			if (displayWebView != null) {
				webView = (IydWebView) displayWebView.getContentView();
			}
		} else {
			if (refreshWebView != null) {
				webView = refreshWebView.getWebView();
			}
		}

		return webView;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private void findViews() {
		// Looks up the reading toolbar and bottom-bar views, then sets their day colours and
		// backgrounds.
		rootFrame = (FrameLayout) findViewById(R.id.book_reading_root_frame);
		toolbar = (LinearLayout) findViewById(R.id.read_tool_bar);
		scrollTextView = (ScrollTextView) findViewById(R.id.book_title_overlay);
		firstFrame = (FrameLayout) findViewById(R.id.bottom_bar_btn_frame_view_1);
		firstImage = (ImageView) findViewById(R.id.bottom_bar_btn_1);
		secondFrame = (FrameLayout) findViewById(R.id.bottom_bar_btn_frame_view_2);
		secondImage = (ImageView) findViewById(R.id.bottom_bar_btn_2);
		bottomButton1 = (Button) findViewById(R.id.bottom_bar_button_1);
		bottomButton2 = (Button) findViewById(R.id.bottom_bar_button_2);
		bottomButton3 = (Button) findViewById(R.id.bottom_bar_button_3);
		bottomButton4 = (Button) findViewById(R.id.bottom_bar_button_4);
		firstButton = (Button) findViewById(R.id.buttom_bar_text_1);
		secondButton = (Button) findViewById(R.id.buttom_bar_text_2);
		scrollTextView.setTextColor(context.getResources().getColor(
				R.color.book_reading_title_day_color));
		firstImage.setBackgroundResource(R.drawable.bottombar_btn);
		secondImage
				.setBackgroundResource(R.drawable.bottom_bar_optional_button);
		toolbar.setBackgroundColor(context.getResources().getColor(
				R.color.book_reading_title_bar_day_color));
		rootFrame.setBackgroundResource(R.drawable.bookshelf_tool_bar_bg);
		firstButton.setTextColor(ReadingJoyApp.iydSysApp.getResources()
				.getColor(2131296426));
		secondButton.setTextColor(ReadingJoyApp.iydSysApp.getResources()
				.getColor(2131296426));
	}

	final void submitNote(String url, String text, int competence) {
		// Does nothing for a null url; otherwise the common parameters are appended with ? or &,
		// as in connect.
		String params = buildCommonParams(context, null);
		if (url != null) {
			if (url.contains("?")) {
				url += "&" + params;
			} else {
				url += "?" + params;
			}
			// The draft file's lines are joined without line breaks; a missing or unreadable file
			// leaves an empty string, which then fails to parse.
			String filePath = AppStoragePaths.contentDraftFile;
			File file = new File(filePath);
			StringBuffer stringBuffer = new StringBuffer();
			String category = "";
			String content = "";
			JSONArray photoList = null;
			try {
				if (file.exists()) {
					FileInputStream fileInput = new FileInputStream(file);
					InputStreamReader reader = new InputStreamReader(fileInput);
					BufferedReader bufferedReader = new BufferedReader(reader);
					String line = "";
					while ((line = bufferedReader.readLine()) != null) {
						stringBuffer.append(line);
					}
					bufferedReader.close();
					reader.close();
				} else {
					stringBuffer.append("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				stringBuffer.append("");
			}
			String draftJson = stringBuffer.toString();
			// Keys are read in the order text, pic, title. If one throws, content is reset to an
			// empty string while values already read stay, so a draft without pic still sends its
			// text but an empty title and no photos.
			try {
				JSONObject noteObject = new JSONObject(draftJson);
				category = noteObject.getString("text");
				photoList = noteObject.getJSONArray("pic");
				content = noteObject.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
				content = "";
			}
			// A draft with at least one photo goes through PublishTask with a file map and a text
			// map; without photos, the fields go as a plain form through poster.
			if (null != photoList && photoList.length() != 0) {
				Map<String, String> fileParamMap = new HashMap<>();
				Map<String, String> ParamMap = new HashMap<>();
				try {
					for (int i = 0; i < photoList.length(); i++) {
						String imgPath = photoList.getJSONObject(i)
								.getString("imgPath");
						// Each imgPath loses a fixed content-provider prefix, cut by that prefix's
						// length; the results are keyed pic0, pic1 and so on.
						imgPath = imgPath
								.substring("content://com.velvinor.reader.ReadingJoySWSW.fileProvider"
										.length());
						fileParamMap.put("pic" + i, imgPath);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// The draft's text is sent as text, the method's text argument as category and
					// the draft's title as title; these are URL-encoded here but sent as they are
					// in the form branch below.
					ParamMap.put("text", URLEncoder.encode(category, "UTF-8"));
					ParamMap.put("category", URLEncoder.encode(text, "UTF-8"));
					ParamMap.put("title", URLEncoder.encode(content, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ParamMap.put("competence", competence + "");
				new PublishTask(this,fileParamMap,url,ParamMap,file).start();
			} else {
				// The form starts from the device base parameters before the four note fields are
				// added.
				List<NameValuePair> ps = DeviceInfo
						.getBaseParams(ReadingJoyApp.iydSysApp);
				ps.add(new BasicNameValuePair("text", category));
				ps.add(new BasicNameValuePair("category", text));
				ps.add(new BasicNameValuePair("competence", competence + ""));
				ps.add(new BasicNameValuePair("title", content));
				poster.request(url,
						ps, 0);
			}

		}
	}

}
