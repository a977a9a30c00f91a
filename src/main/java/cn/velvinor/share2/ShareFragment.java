/*
 * Runs the share screen. onCreateView reads the message, icon, subject, target id, link, title and
 * action id from the arguments, restores the last chosen platform from config and fills a
 * six-entry grid. submitShare checks the choice and the text, then sends through an SMS intent or
 * through ShareHelper with a per-platform code and a result callback. The callbacks and the WeChat
 * broadcast receiver all lead into handleShareResult, which drives the loading dialog, publishes
 * successes and reports each outcome to a statistics URL. onCreateView must run before any
 * sending, since it creates the dialog and the helper and registers the receiver.
 */
package cn.velvinor.share2;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.tabview.util.ShareHelper;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.GrapeGridview;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends BaseFragment {
	public EditText contentEdit;
	TextView countText;
	protected ImageView iconView;
	private GrapeGridview platformGrid;
	protected Button sendButton;
	private ImageButton closeButton;

	private View iconContainer;
	private RelativeLayout inputContainer;
	ShareExitPopup sharePopup;
	/**
	 * Starting counter value and the message limit; only Weibo enforces it.
	 */
	final int maxLength = 140;

	PlatformAdapter adapter;
	List platforms = new ArrayList();

	/**
	 * Platform indices shared by selectedPlatform, the grid item ids, the saved choice and
	 * buildShareUrl. ShareHelper gets different codes: Weibo 1, WeChat 0, Moments 4, QQ 5, QZone
	 * 6.
	 */
	protected final int PLATFORM_WEIBO = 0;
	protected final int PLATFORM_WECHAT = 1;
	protected final int PLATFORM_WECHAT_MOMENTS = 2;
	protected final int PLATFORM_SMS = 3;
	protected final int PLATFORM_QQ = 4;
	protected final int PLATFORM_QZONE = 5;

	/**
	 * Strings saved under the shareSelPlatform config key; saveSelectedPlatform and
	 * loadSelectedPlatform map them to and from the indices above.
	 */
	private final String KEY_WEIBO = "weibo";
	private final String KEY_WECHAT = "weiChat";
	private final String KEY_WECHAT_FRIENDS = "weiChatFriends";
	private final String KEY_SMS = "SMS";
	private final String KEY_QQ = "QQ";
	private final String KEY_QZONE = "QZone";

	/**
	 * -1 means no platform is chosen: submitShare refuses to send and getPlatformType returns
	 * empty.
	 */
	public int selectedPlatform = -1;
	public String mMsg = null;
	/**
	 * Raw subject from the arguments. It is passed unmapped to handleShareResult and mapped by
	 * getSubjectShareType for statistics.
	 */
	protected String subjectType = null;

	protected String targetId = null;
	public String iconUrl = null;
	public String spreadUrl = null;
	protected String title = null;
	protected int defaultDrawableRes = 0;

	/**
	 * Created on the first report and reused for later ones.
	 */
	private HttpRequester shareTask = null;
	View rootView = null;
	private ProgressDialog2 loadingDialog;

	/**
	 * Registered in onCreateView and unregistered in onDestroy.
	 */
	private ShareResultReceiver shareReceiver = new ShareResultReceiver(this);// 接收分享结果的广播接收者

	private ShareHelper shareManager;

	/**
	 * Built in a field initializer, so it binds to the Looper of the thread that creates the
	 * fragment; it receives the report reply.
	 */
	Handler handler = new ShareHandler(this);

	/**
	 * Appends the common query, counter id, platform type, mapped subject type, an id for comment
	 * and knowledge shares, the result flag and the action id. Nothing is sent if the platform
	 * type or the subject type is empty. Example: QQ, subject knowledge, targetId 42 and success
	 * give
	 * ...&type=qq&action=knowledge.library.share&kr_id=42&share_result=1&action_id=<actionId>.
	 */
	private void reportStatistics(boolean success) {
		String reportURL = "http://stats.example/mobile/reader/statistics";

		String uri = ServiceRequests.buildCommonQuery(activity, "");
		// The base URL holds no ?, so the common query is joined with ?.
		if (reportURL.contains("?")) {
			reportURL += "&" + uri;
		} else {
			reportURL += "?" + uri;
		}

		reportURL += "&counter_id=com.readingjoy.share.result";

		String type = getPlatformType();
		if (!TextUtils.isEmpty(type)) {
			reportURL = reportURL + "&" + "type=" + type;
		} else {
			return;
		}

		type = getSubjectShareType();
		if (!TextUtils.isEmpty(type)) {
			reportURL = reportURL + "&" + "action=" + type;
		} else {
			return;
		}

		// Only book comment shares add book_id; the two knowledge types add kr_id; other types
		// carry no id.
		if (ShareConstants.SHARE_TYPE_BOOK_COMMENT.equals(type)
				|| ShareConstants.SHARE_TYPE_BOOK_COMMENT.equals(type)) {
			reportURL = reportURL + "&book_id=" + targetId;
		} else if (ShareConstants.SHARE_TYPE_KNOWLEDGE.equals(type)
				|| ShareConstants.SHARE_TYPE_KNOWLEDGE_COMMENT.equals(type)) {
			reportURL = reportURL + "&kr_id=" + targetId;
		}

		reportURL = reportURL + "&share_result=" + (success ? "1" : "0");
		reportURL = reportURL + "&action_id=" + actionId;

		if (shareTask == null) {
			shareTask = new HttpRequester(activity, handler);
		}

		// 5444 为 ShareHandler 接收结果时的消息码
		shareTask.request(reportURL, 5444);
	}

	/**
	 * Read from the action_id argument and appended to every report.
	 */
	private String actionId;

	/**
	 * Handles codes from the share callbacks and the broadcast receiver. 14 shows the loading
	 * dialog; 17 only dismisses it; 0 dismisses it, shows a toast and, with a subject, publishes
	 * ShareData and reports success; 16 and any other code dismiss it and report failure.
	 * loadingDialog must already exist from onCreateView.
	 */
	void handleShareResult(int result, String type, String id) {
		if (17 == result) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else if (14 == result) {// 开始分享

			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} else if (0 == result) {// 分享成功
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			ToastUtil.makeText(2131361997, Toast.LENGTH_SHORT).show();

			// An empty type skips both the observer notice and the report, so a success with no
			// subject is not counted.
			if (!TextUtils.isEmpty(type)) {
				ShareData shareData = new ShareData();
				shareData.type = type;
				shareData.pc = id;

				dataObservable.setShareData(shareData);

				/**
				 * 上报分享行为
				 */
				reportStatistics(true);
			}
		} else if (16 == result) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			/**
			 * 上报分享行为
			 */
			reportStatistics(false);
		} else {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			/**
			 * 上报分享行为
			 */
			reportStatistics(false);
		}
	}

	/**
	 * Forwards every activity result to ShareHelper, which is created in onCreateView.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		shareManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaced with a new instance on each onCreateView; it receives a ShareData for each
	 * successful share that has a subject.
	 */
	private ShareDataObservable dataObservable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: views are found first, the saved platform is loaded before the list
		// is built so it shows as checked, and the arguments are read before setupInput and
		// loadIcon use them.
		rootView = inflater.inflate(2130903052, container,
				false);

		// Keeps the soft keyboard hidden when the screen opens.
		activity.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		contentEdit = (EditText) rootView.findViewById(2131230782);
		contentEdit.clearFocus();
		countText = (TextView) rootView.findViewById(2131230783);
		iconView = (ImageView) rootView.findViewById(2131230845);
		platformGrid = (GrapeGridview) rootView
				.findViewById(2131230791);
		sendButton = (Button) rootView.findViewById(2131230792);
		closeButton = (ImageButton) rootView.findViewById(2131230793);
		iconContainer = rootView.findViewById(2131230844);
		inputContainer = (RelativeLayout) rootView
				.findViewById(2131230781);

		// The counter starts at the full limit and is visible only while Weibo is selected.
		countText.setText(String.valueOf(maxLength));

		loadingDialog = ProgressDialog2.create(activity, "\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...",
				new ShareDialogDismissListener(this));

		selectedPlatform = loadSelectedPlatform();

		Bundle arguments = null;
		if (getArguments() != null) {
			arguments = getArguments();
		}

		// Without arguments every string stays null and defaultDrawableRes stays 0, so loadIcon
		// hides the icon.
		if (arguments != null) {
			mMsg = arguments.getString("msg");
			iconUrl = arguments.getString("icon");
			subjectType = arguments.getString("subject");
			targetId = arguments.getString("id");
			spreadUrl = arguments.getString("spreadUrl");
			defaultDrawableRes = arguments.getInt("defaultDrawable");
			title = arguments.getString("title");
			actionId = arguments.getString("action_id");
		}

		setupInput(mMsg);

		updatePlatformList(selectedPlatform);
		// The adapter copies platforms, so later rebuilds of the list reach the grid only through
		// adapter.setItems.
		adapter = new PlatformAdapter(activity, platforms);
		platformGrid.setAdapter(adapter);
		platformGrid.setOnItemClickListener(new ShareChannelItemClickListener(
				this));

		loadIcon(iconUrl);

		sendButton.setOnClickListener(new ShareButtonClickListener(this));

		sharePopup = new ShareExitPopup(this, activity);

		closeButton.setOnClickListener(new ShareDialogShowListener(this));

		rootView.setOnTouchListener(new ShareTouchBlockListener(this));

		shareManager = new ShareHelper(activity);

		initDataObservable();

		// Only ShareHelper.wechatShareAction broadcasts are received; ShareResultReceiver turns
		// them into result codes.
		IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
		filter.addAction(ShareHelper.wechatShareAction);
		activity.registerReceiver(shareReceiver, filter);// 注册Broadcast Receiver

		return rootView;
	}

	/**
	 * Unregistering a receiver that onCreateView never registered throws IllegalArgumentException,
	 * so this relies on onCreateView having run.
	 */
	@Override
	public void onDestroy() {
		// 注销广播
		activity.unregisterReceiver(shareReceiver);
		super.onDestroy();
	}

	/**
	 * A platform must be chosen and the edit text must be non-empty; that text becomes mMsg before
	 * dispatch.
	 */
	protected void submitShare() {
		if (selectedPlatform == -1) {
			ToastUtil.makeText("\u8bf7\u9009\u62e9\u5206\u4eab\u65b9\u5f0f", Toast.LENGTH_SHORT).show();
			return;
		}

		// Only empty text is refused; text made only of spaces passes.
		if (contentEdit.getText() != null) {
			String text = contentEdit.getText().toString();
			if (text != null && !"".equals(text)) {
				mMsg = text;
			} else {
				ToastUtil.makeText("\u5bf9\u4e0d\u8d77\uff0c\u5206\u4eab\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			ToastUtil.makeText("\u5bf9\u4e0d\u8d77\uff0c\u5206\u4eab\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			return;
		}

		switch (selectedPlatform) {
		// SMS has no result callback, so success is reported as soon as the intent has been
		// started.
		case PLATFORM_SMS:
			shareBySms();
			/**
			 * 上报分享行为
			 */
			reportStatistics(true);
			break;
		case PLATFORM_WEIBO:
			// Weibo, WeChat and Moments first require AppStoragePaths to report available storage.
			if (!AppStoragePaths.isAvailable()) {
				ToastUtil.makeText(
						activity.getString(2131362142),
						Toast.LENGTH_SHORT).show();
			} else {
				// Example: 141 characters is refused and 140 passes.
				if (mMsg != null && mMsg.length() > maxLength) {
					ToastUtil.makeText("\u5bf9\u4e0d\u8d77\uff0c\u4e0d\u80fd\u8d85\u8fc7" + maxLength + "\u4e2a\u5b57", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				shareToWeibo();
			}
			break;
		case PLATFORM_WECHAT:
			if (!AppStoragePaths.isAvailable()) {
				ToastUtil.makeText(
						activity.getString(2131362142),
						Toast.LENGTH_SHORT).show();
			} else {
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				shareToWechat();
			}
			break;
		case PLATFORM_WECHAT_MOMENTS:
			if (!AppStoragePaths.isAvailable()) {
				ToastUtil.makeText(
						activity.getString(2131362142),
						Toast.LENGTH_SHORT).show();
			} else {
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				shareToWechatMoments();
			}
			break;
		// QQ and QZone skip the storage check and the dialog here and go straight to ShareHelper.
		case PLATFORM_QQ:
			shareToQq();
			break;
		case PLATFORM_QZONE:
			shareToQzone();
			break;

		default:
			break;
		}
	}

	private void setupInput(String text) {
		// The watcher is added before setText, so it also runs for the initial message.
		contentEdit.addTextChangedListener(new ShareTextWatcher(this));

		contentEdit.setText(text);
	}

	/**
	 * True for an http or https URL or the path of an existing file; empty input, other text and
	 * any exception give false. It decides between image and text-only shares.
	 */
	private boolean isValidIcon(String iconUrl) {
		boolean isGood = false;
		if (!TextUtils.isEmpty(iconUrl)) {
			try {
				if (iconUrl.startsWith("http://")
						|| iconUrl.startsWith("https://")) {
					isGood = true;
				} else {
					File iconFile = new File(iconUrl);
					if (iconFile.exists()) {
						isGood = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isGood;
	}

	/**
	 * Stores the chosen index as its key string. An index outside the six stores an empty key,
	 * which matches no key on load and gives -1.
	 */
	final void saveSelectedPlatform(int selectedPlatform) {
		String keyName = "";

		switch (selectedPlatform) {
		case PLATFORM_SMS:
			keyName = KEY_SMS;
			break;
		case PLATFORM_WEIBO:
			keyName = KEY_WEIBO;
			break;
		case PLATFORM_WECHAT:
			keyName = KEY_WECHAT;
			break;
		case PLATFORM_WECHAT_MOMENTS:
			keyName = KEY_WECHAT_FRIENDS;
			break;
		case PLATFORM_QQ:
			keyName = KEY_QQ;
			break;
		case PLATFORM_QZONE:
			keyName = KEY_QZONE;
			break;

		default:
			break;
		}

		ReadingJoyApp.iydSysConfig.putString("shareSelPlatform", keyName);
	}

	/**
	 * Reverse of saveSelectedPlatform: a missing or unknown key gives -1, so no entry starts
	 * checked.
	 */
	private int loadSelectedPlatform() {
		int platform = -1;
		String keyName = ReadingJoyApp.iydSysConfig.getString(
				"shareSelPlatform", "");
		if (KEY_WEIBO.equals(keyName)) {
			platform = PLATFORM_WEIBO;
		} else if (KEY_WECHAT.equals(keyName)) {
			platform = PLATFORM_WECHAT;
		} else if (KEY_WECHAT_FRIENDS.equals(keyName)) {
			platform = PLATFORM_WECHAT_MOMENTS;
		} else if (KEY_SMS.equals(keyName)) {
			platform = PLATFORM_SMS;
		} else if (KEY_QQ.equals(keyName)) {
			platform = PLATFORM_QQ;
		} else if (KEY_QZONE.equals(keyName)) {
			platform = PLATFORM_QZONE;
		}

		return platform;
	}

	/**
	 * Name sent as the report's type parameter; -1 yields empty text, which stops
	 * reportStatistics.
	 */
	private String getPlatformType() {
		String type = "";

		switch (selectedPlatform) {
		case PLATFORM_WECHAT:
			type = "wechat";
			break;
		case PLATFORM_SMS:
			type = "message";
			break;
		case PLATFORM_WEIBO:
			type = "weibo";
			break;
		case PLATFORM_WECHAT_MOMENTS:
			type = "wechat.moments";
			break;

		case PLATFORM_QQ:
			type = "qq";
			break;
		case PLATFORM_QZONE:
			type = "qzone";
			break;
		default:
			break;
		}

		return type;
	}

	/**
	 * Maps the subject argument to a ShareConstants type. Unknown subjects pass through unchanged
	 * and null stays null, which also stops reportStatistics.
	 */
	private String getSubjectShareType() {
		String type = "";

		if ("book".equals(subjectType)) {
			type = ShareConstants.SHARE_TYPE_BOOK;
		} else if ("book_note".equals(subjectType)) {
			type = ShareConstants.SHARE_TYPE_HIGHLIGHT;
		} else if ("book_note_snapshot".equals(subjectType)) {
			type = ShareConstants.SHARE_TYPE_NOTE_IMAGE;
		} else if ("book_comment".equals(subjectType)) {
			type = ShareConstants.SHARE_TYPE_BOOK_COMMENT;
		} else if ("knowledge_comment".equals(subjectType)) {
			type = ShareConstants.SHARE_TYPE_KNOWLEDGE_COMMENT;
		} else if ("knowledge".equals(subjectType)) {
			type = ShareConstants.SHARE_TYPE_KNOWLEDGE;
		} else {
			type = subjectType;
		}

		return type;
	}

	private void initDataObservable() {
		dataObservable = new ShareDataObservable();
	}

	/**
	 * Rebuilds six entries in fixed order: Weibo, WeChat, Moments, SMS, QQ, QZone. Each uses its
	 * platform index as id, so grid position, id and index agree. Only the entry equal to checkId
	 * is selected, and -1 selects none.
	 */
	final void updatePlatformList(long checkId) {
		platforms.clear();
		if (checkId == PLATFORM_WEIBO) {
			countText.setVisibility(View.VISIBLE);
		} else {
			countText.setVisibility(View.GONE);
		}

		if (checkId != PLATFORM_WEIBO) {
			platforms.add(new PlatformItem(getString(2131362574),
					2130838456, PLATFORM_WEIBO, false));
		} else {
			platforms.add(new PlatformItem(getString(2131362574),
					2130838456, PLATFORM_WEIBO, true));
		}

		if (checkId != PLATFORM_WECHAT) {
			platforms
					.add(new PlatformItem(getString(2131362575),
							2130838454,
							PLATFORM_WECHAT, false));
		} else {
			platforms.add(new PlatformItem(getString(2131362575),
					2130838454, PLATFORM_WECHAT,
					true));
		}

		if (checkId != PLATFORM_WECHAT_MOMENTS) {
			platforms.add(new PlatformItem(getString(2131362576),
					2130838455,
					PLATFORM_WECHAT_MOMENTS, false));
		} else {
			platforms.add(new PlatformItem(getString(2131362576),
					2130838455,
					PLATFORM_WECHAT_MOMENTS, true));
		}

		if (checkId != PLATFORM_SMS) {
			platforms.add(new PlatformItem(getString(2131362577),
					2130838318, PLATFORM_SMS, false));
		} else {
			platforms.add(new PlatformItem(getString(2131362577),
					2130838318, PLATFORM_SMS, true));
		}

		if (checkId != PLATFORM_QQ) {
			platforms.add(new PlatformItem(getString(2131362578),
					2130838013, PLATFORM_QQ, false));
		} else {
			platforms
					.add(new PlatformItem(getString(2131362578),
							2130838013, PLATFORM_QQ, true));
		}

		if (checkId != PLATFORM_QZONE) {
			platforms.add(new PlatformItem(getString(2131362579),
					2130838014, PLATFORM_QZONE, false));
		} else {
			platforms.add(new PlatformItem(getString(2131362579),
					2130838014, PLATFORM_QZONE, true));
		}
	}

	/**
	 * sharePopup is created in onCreateView; before that, the call does nothing.
	 */
	public void showSharePopup() {
		if (sharePopup != null) {
			sharePopup.show();
		}
	}

	/**
	 * Adds the platform's sourceid and the app id to spreadUrl, joining with & when it already has
	 * a query. Example: page?id=7 for SMS gives page?id=7&sourceid=duanxin&appId=<app id>. An
	 * empty spreadUrl gives empty; an unknown platform returns spreadUrl unchanged.
	 */
	protected String buildShareUrl(int platform) {
		String shareUrl = "";
		if (TextUtils.isEmpty(spreadUrl)) {
			return shareUrl;
		}

		shareUrl = spreadUrl;
		String sourceidParam = "";

		switch (platform) {
		case PLATFORM_WEIBO:
			sourceidParam = "sourceid=sina";
			break;
		case PLATFORM_WECHAT:
			sourceidParam = "sourceid=weixin";
			break;
		case PLATFORM_WECHAT_MOMENTS:
			sourceidParam = "sourceid=pengyou";
			break;
		case PLATFORM_SMS:
			sourceidParam = "sourceid=duanxin";
			break;
		case PLATFORM_QQ:
			sourceidParam = "sourceid=QQ";
			break;
		case PLATFORM_QZONE:
			sourceidParam = "sourceid=QZone";
			break;
		default:
			break;
		}

		if (!TextUtils.isEmpty(sourceidParam)) {
			// 添加参数
			if (shareUrl.contains("?")) {
				shareUrl += "&" + sourceidParam;
			} else {
				shareUrl += "?" + sourceidParam;
			}

			shareUrl += "&appId=" + DeviceInfo.getAppId(activity);
		}

		return shareUrl;
	}

	/**
	 * Hides the icon area for invite shares, or when there is neither a URL nor a default
	 * drawable, and then initialises AppInitializer. Otherwise it loads iconUrl, showing the
	 * default drawable (null when none) while loading, for an empty URL and on failure, cached in
	 * memory and on disk.
	 */
	protected void loadIcon(String iconUrl) {
		// 邀请朋友
		if ("invite".equals(subjectType)
				|| (TextUtils.isEmpty(iconUrl) && defaultDrawableRes == 0)) {
			iconView.setVisibility(View.GONE);
			iconContainer.setVisibility(View.GONE);

			AppInitializer.init(activity);
		} else {
			Drawable iconDrawable = null;
			if (defaultDrawableRes != 0) {
				iconDrawable = getResources().getDrawable(
						defaultDrawableRes);
			}

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(iconDrawable).showImageForEmptyUri(iconDrawable)
					.showImageOnFail(iconDrawable).resetViewBeforeLoading(true)
					.cacheInMemory(true).cacheOnDisk(true)
					.build();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(iconUrl, iconView,
					options, new ShareImageLoadListener(this));
		}
	}

	/**
	 * The link is appended straight onto the message and sent as sms_body in an smsto: SENDTO
	 * intent. Any exception, such as no app handling the intent, shows a toast instead.
	 */
	protected void shareBySms() {
		try {
			String url = buildShareUrl(PLATFORM_SMS);
			String msg = mMsg + url;
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			intent.putExtra("sms_body", msg);
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.makeText("\u6b64\u8bbe\u5907\u4e0d\u652f\u6301\u77ed\u4fe1\u529f\u80fd\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u5206\u4eab\u65b9\u5f0f", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Weibo (helper code 1) gets the link inside the message text. A valid icon sends text plus
	 * image; otherwise it sends text only.
	 */
	protected void shareToWeibo() {
		String url = buildShareUrl(PLATFORM_WEIBO);
		String msg = mMsg + url;

		if (isValidIcon(iconUrl)) {
			shareManager.shareTextAndImage(activity, 1, title, msg,
					iconUrl, new ShareResultListenerP(this));
		} else {
			shareManager.shareText(activity, title, msg, 1,
					new ShareResultListenerO(this));
		}
	}

	/**
	 * WeChat (code 0) gets the link as its own argument. With a link it calls shareWithImage with
	 * the link and icon; otherwise it sends text with an image, or text alone.
	 */
	protected void shareToWechat() {
		String url = buildShareUrl(PLATFORM_WECHAT);
		if (!TextUtils.isEmpty(url)) {
			shareManager.shareWithImage(activity, 0, title, mMsg,
					url, iconUrl, new ShareResultListenerK(this));
		} else {
			if (isValidIcon(iconUrl)) {
				shareManager.shareTextAndImage(activity, 0, title,
						mMsg, iconUrl, new ShareResultListenerL(this));
			} else {
				shareManager.shareText(activity, title, mMsg, 0,
						new ShareResultListenerN(this));
			}
		}
	}

	/**
	 * QQ (code 5) uses a fixed fallback title when none is given, then makes the same link, image
	 * or text choice as WeChat.
	 */
	protected void shareToQq() {
		String qqTitle = TextUtils.isEmpty(title) ? "\u4e09\u5473\u4e66\u5c4b" : title;

		String url = buildShareUrl(PLATFORM_QQ);
		if (!TextUtils.isEmpty(url)) {
			shareManager.shareWithImage(activity, 5, qqTitle, mMsg,
					url, iconUrl, new ShareCallbackThree(this));
		} else {
			if (isValidIcon(iconUrl)) {
				shareManager.shareTextAndImage(activity, 5, qqTitle,
						mMsg, iconUrl, new ShareCallbackFour(this));
			} else {
				shareManager.shareText(activity, qqTitle, mMsg, 5,
						new ShareResultListenerG(this));
			}
		}
	}

	/**
	 * QZone (code 6) uses the same fallback title and the same three-way choice as QQ.
	 */
	protected void shareToQzone() {
		String zoneTitle = TextUtils.isEmpty(title) ? "\u4e09\u5473\u4e66\u5c4b" : title;

		String url = buildShareUrl(PLATFORM_QZONE);
		if (!TextUtils.isEmpty(url)) {
			shareManager.shareWithImage(activity, 6, zoneTitle,
					mMsg, url, iconUrl, new ShareResultListenerH(this));
		} else {
			if (isValidIcon(iconUrl)) {
				shareManager.shareTextAndImage(activity, 6,
						zoneTitle, mMsg, iconUrl, new ShareResultListenerI(this));
			} else {
				shareManager.shareText(activity, zoneTitle, mMsg,
						6, new ShareResultListenerJ(this));
			}
		}
	}

	/**
	 * Moments (code 4) makes the same three-way choice as WeChat and uses the title as given.
	 */
	protected void shareToWechatMoments() {
		String url = buildShareUrl(PLATFORM_WECHAT_MOMENTS);
		if (!TextUtils.isEmpty(url)) {
			shareManager.shareWithImage(activity, 4, title,
					mMsg, url, iconUrl, new ShareResultListenerW(this));
		} else {
			if (isValidIcon(iconUrl)) {
				shareManager.shareTextAndImage(activity,
						4, title, mMsg, iconUrl,
						new ShareCallbackOne(this));
			} else {
				shareManager.shareText(activity, title, mMsg,
						4, new ShareCallbackTwo(this));
			}
		}

	}
}
