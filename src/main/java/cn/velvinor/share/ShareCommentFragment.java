/*
 * Lets the user write a comment, send it to the server and then share it to one chosen platform.
 * onCreateView reads the page arguments, builds the six platform items with none selected and
 * registers a broadcast receiver that onDestroy unregisters. submitComment posts the input text
 * with request code 5443; ShareHandler parses the reply and on success calls shareByType, which
 * dispatches on shareType to a shareTo method, runs submitTask and usually finishes the page.
 * Share callbacks report back through onShareResult, which sends a statistics request with code
 * 5444 via recordShare; both requests use the lazily created httpClient and the same handler.
 */
package cn.velvinor.share;

import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.share2.PlatformAdapter;
import cn.velvinor.share2.PlatformItem;
import cn.velvinor.share2.ShareConstants;
import cn.velvinor.share2.ShareDataObservable;
import cn.velvinor.tabview.util.ShareHelper;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.GrapeGridview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 描述: 分享评论
 * 
 */

public class ShareCommentFragment extends BaseFragment   {

	/**
	 * 每次写评论最多输入评论的字数
	 */
	final int maxLength = 140;

	/**
	 * PlatformItem rows, cleared and refilled by buildShareItems; onCreateView fills them before
	 * handing the list to the PlatformAdapter.
	 */
	List shareItems = new ArrayList();

	/**
	 * Selected platform as one of the type constants; -1 means none, which sends shareByType to
	 * its default branch and gives an empty name from getShareTypeName.
	 */
	int shareType = -1;

	/**
	 * Leading text of every shared message; the shareTo methods append "//" and msgTail to it, so
	 * with mMsg "" and msgTail "abc" the shared text is "//abc".
	 */
	String mMsg = "";

	/**
	 * 分享的内容分类，如图书，作家
	 */
	String subject = null;

	/**
	 * 分享内容对应的id
	 */
	protected String itemId = null;

	/**
	 * 分享内容对应的图标
	 */
	private String iconUrl = null;

	/**
	 * 推广路径
	 */
	private String spreadUrl = null;

	/**
	 * 分享标题
	 */
	private String title = null;

	/**
	 * 评论路径
	 */
	private String commentUrl = null;

	/**
	 * 评论内容后的内容
	 */
	private String msgTail = null;

	/**
	 * 评论的内容
	 */
	private String commentText = null;

	/**
	 * Created on first use by recordShare or submitComment, whichever runs first; replies go to
	 * handler and are told apart by request codes 5444 and 5443.
	 */
	HttpRequester httpClient = null;

	View rootView = null;

	/**
	 * 为true时在onResume中调用finishPage()
	 */
	boolean pendingRefresh = false;

	/**
	 * 当用户微博未登录的时候，请求登录过程中，设置此参数为true
	 * 
	 */
	boolean pendingLogin = false;

	/**
	 * Registered in onCreateView for ShareHelper.wechatShareAction and unregistered in onDestroy,
	 * so the two must stay paired.
	 */
	private ShareResultReceiver2 shareReceiver = new ShareResultReceiver2(this);

	private ImageButton extraButton;

	/**
	 * Built in onCreateView and shown by showSharePopup, which checks for null first.
	 */
	ExitConfirmPopup2 sharePopup;

	// /////////////////////////////////////////////////////////////////////////
	//
	// 以type形式出现的枚举
	//
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * 分享到新浪微博
	 */
	protected final int typeWeibo = 0;

	/**
	 * 分享到微信
	 */
	protected final int typeWechat = 1;

	/**
	 * 分享到朋友圈
	 */
	protected final int typeMoments = 2;

	/**
	 * 分享到短信
	 */
	protected final int typeMessage = 3;

	/**
	 * 分享到QQ
	 */
	protected final int typeQq = 4;

	/**
	 * 分享到QQ空间
	 */
	protected final int typeQzone = 5;

	EditText contentInput = null;

	protected Button sendButton = null;

	private GrapeGridview shareGrid = null;

	TextView wordCountView = null;

	ProgressDialog2 progressDialog = null;

	PlatformAdapter shareAdapter = null;

	/**
	 * Built with the no-argument Handler constructor at field initialisation, so it binds to the
	 * looper of the thread that creates the fragment; it receives both HTTP replies.
	 */
	Handler handler = new ShareHandler(this);

	/**
	 * Created in onCreateView; every shareTo method except shareBySms goes through it, so none of
	 * them may run before the view is created.
	 */
	private ShareHelper shareManager = null;

	private ShareDataObservable shareData = null;

	/**
	 * Read from the comment_success_action argument and only passed on by submitTask.
	 */
	private String commentSuccessAction;

	/**
	 * 用于记录分享结果
	 * 
	 * @param successFlag
	 *            true表示分享成功，false表示分享失败
	 */
	private void recordShare(boolean successFlag) {

		// Builds a statistics GET URL from the common query, a fixed counter id, the platform
		// type, the action, an optional id and the result. For example, a successful Weibo share
		// of subject "book" appends type=weibo, action set to the SHARE_TYPE_BOOK constant,
		// book_id=itemId and share_result=1.
		String url = "http://s.stats.example/mobile/reader/statistics";
		String params = ServiceRequests.buildCommonQuery(activity, "");

		// The base URL has no '?', so the common query starts the query string; the check keeps
		// the separator right if the base carries one.
		if (url.contains("?")) {
			url += "&" + params;
		} else {
			url += "?" + params;
		}

		url += "&counter_id=com.readingjoy.share.result";

		// No request is sent when shareType has no name, for example -1, or when the action is
		// empty or null.
		String type = getShareTypeName();
		if (!TextUtils.isEmpty(type)) {
			url += "&" + "type=" + type;
		} else {
			return;
		}

		String action = this.getActionName();
		if (!TextUtils.isEmpty(action)) {
			url += "&" + "action=" + action;
		} else {
			return;
		}

		// The item id goes out as book_id for books and book comments and as kr_id for knowledge and
		// knowledge comments. Other actions send no id.
		if (ShareConstants.SHARE_TYPE_BOOK.equals(action) || ShareConstants.SHARE_TYPE_BOOK_COMMENT.equals(action)) {
			url += "&book_id=" + itemId;
		} else if (ShareConstants.SHARE_TYPE_KNOWLEDGE.equals(action) || ShareConstants.SHARE_TYPE_KNOWLEDGE_COMMENT.equals(action)) {
			url += "&kr_id=" + itemId;
		}

		url += "&share_result=" + (successFlag ? "1" : "0");

		if (httpClient == null) {
			httpClient = new HttpRequester(activity, handler);
		}

		// Request code 5444 lets ShareHandler tell this reply from the comment post; its branch
		// does nothing with the body.
		httpClient.request(url, 5444);

	}

	/**
	 * 分享结果返回之后的回调
	 * 
	 * @param result
	 *            分享结果
	 * @param sourceType
	 *            分享的内容分类
	 * @param businessId
	 *            各种业务ID，如酷窝ID，书籍ID
	 */
	void onShareResult(int result, String sourceType, String businessId) {
		// Status 17 and 14 record nothing, 0 records a success and any other value records a
		// failure; recordShare takes the subject and item id from the fields.
		if (result == 17 || result == 14) {
			return;
		} else if (result == 0) {
			recordShare(true);
		} else {
			recordShare(false);
		}
	}

	/**
	 * Adds an InputCountWatcher to the comment input; onCreateView calls this once, after reading
	 * the arguments.
	 */
	private void watchInput(final String content) {
		contentInput.addTextChangedListener(new InputCountWatcher(this));
	}

	/**
	 * True for an http or https URL without fetching it, or for a local path that exists; null or
	 * empty gives false, and any exception from the file check is printed and also gives false.
	 * For example, a missing local file returns false, so the caller falls back to a text-only
	 * share.
	 */
	private boolean hasImageSource(String path) {
		boolean status = false;
		if (!TextUtils.isEmpty(path)) {
			try {
				if (path.startsWith("http://") || path.startsWith("https://")) {
					status = true;
				} else {
					File file = new File(path);
					if (file.exists()) {
						status = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	/**
	 * Snapshots the input into commentText, appends the common query to commentUrl with '?' or
	 * '&', and posts the text as the form field content with request code 5443. commentUrl comes
	 * from the comment_url argument and must be set before this runs.
	 */
	final void submitComment() {
		String url = commentUrl;
		commentText = contentInput.getText().toString();
		
		String param = ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, null);
		if (url.contains("?")) {
			url += "&" + param;
		} else {
			url += "?" + param;
		}
		List params = new ArrayList();
		params.add(new BasicNameValuePair("content", commentText));
		
		if(httpClient == null){
			httpClient = new HttpRequester(ReadingJoyApp.iydSysApp, handler);
		}
		httpClient.request(url, params, 5443);
		
	}

	/**
	 * Hands subject, commentSuccessAction and the activity to a WebViewJsBridge; shareByType calls
	 * this on every branch except an unauthorised Weibo share.
	 */
	final void submitTask() {
		new WebViewJsBridge(subject, commentSuccessAction, activity).handleApiCall();

	}

	/**
	 * 根据用户所选择的分享途径来分享信息
	 */
	final void shareByType() {
		// Each branch starts the platform share before submitTask and finishPage. Wechat, Moments
		// and SMS record a success immediately, while QQ and Qzone record only when their share
		// callbacks reach onShareResult.
		switch (shareType) {
		// 分享到新浪微博
		case typeWeibo:
			// Code 1 is the same platform code shareToWeibo passes to the share helper. When not
			// authorised, pendingLogin is set and shareToWeibo still runs, but the page stays open
			// and submitTask is skipped.
			if (shareManager.isAuthorized(activity, 1)) {
				shareToWeibo();
				submitTask();
				finishPage();
			} else {
				pendingLogin = true;
				shareToWeibo();
			}
			break;
		// 分享到微信
		case typeWechat:
			shareToWechat();
			submitTask();
			recordShare(true);
			finishPage();
			break;
		// 分享到朋友圈
		case typeMoments:
			shareToMoments();
			submitTask();
			recordShare(true);
			finishPage();
			break;
		// 分享到短信
		case typeMessage:
			shareBySms();
			submitTask();
			finishPage();
			recordShare(true);
			break;
		// 分享到QQ
		case typeQq:
			shareToQq();
			submitTask();
			finishPage();
			break;
		// 分享到QQ空间
		case typeQzone:
			shareToQzone();
			submitTask();
			finishPage();
			break;
		// With shareType -1 nothing is shared, but the task is still submitted and the page
		// finished.
		default:
			submitTask();
			finishPage();
			break;
		}
	}

	/**
	 * Maps shareType to the statistics type name; any value outside 0 to 5 returns an empty
	 * string, which makes recordShare send nothing.
	 */
	private String getShareTypeName() {
		String type = "";
		switch (shareType) {
		case typeWeibo:
			type = "weibo";
			break;
		case typeWechat:
			type = "wechat";
			break;
		case typeMoments:
			type = "wechat.moments";
			break;
		case typeMessage:
			type = "message";
			break;
		case typeQq:
			type = "qq";
			break;
		case typeQzone:
			type = "qzone";
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * Maps known subject strings to ShareConstants values and passes any other subject through
	 * unchanged, so a null subject returns null and recordShare stops.
	 */
	private String getActionName() {
		String action = "";
		if ("book".equals(subject)) {
			action = ShareConstants.SHARE_TYPE_BOOK;
		} else if ("book_note".equals(subject)) {
			action = ShareConstants.SHARE_TYPE_HIGHLIGHT;
		} else if ("book_note_snapshot".equals(subject)) {
			action = ShareConstants.SHARE_TYPE_NOTE_IMAGE;
		} else if ("book_comment".equals(subject)) {
			action = ShareConstants.SHARE_TYPE_BOOK_COMMENT;
		} else if ("knowledge_comment".equals(subject)) {
			action = ShareConstants.SHARE_TYPE_KNOWLEDGE_COMMENT;
		} else if ("knowledge".equals(subject)) {
			action = ShareConstants.SHARE_TYPE_KNOWLEDGE;
		} else {
			action = subject;
		}
		return action;
	}

	private void createShareData() {
		shareData = new ShareDataObservable();
	}

	/**
	 * Clears and refills shareItems with all six platforms in a fixed order, ids 0 to 5 matching
	 * the type constants, marking at most one as selected. For example, buildShareItems(2) marks
	 * only Moments and hides the word count. wordCountView must already be found, as onCreateView
	 * does before its call with -1.
	 */
	final void buildShareItems(long selectedPlatform) {

		shareItems.clear();

		// selectedPlatform is the platform id to mark as selected. The word count shows only for Weibo
		// (0); -1 selects nothing and hides the count.
		if (selectedPlatform == typeWeibo) {
			wordCountView.setVisibility(View.VISIBLE);
		} else {
			wordCountView.setVisibility(View.GONE);
		}

		if (selectedPlatform == typeWeibo) {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_weibo), R.drawable.write_comment_share_weibo_logo, 0, true));
		} else {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_weibo), R.drawable.write_comment_share_weibo_logo, 0, false));
		}

		if (selectedPlatform == typeWechat) {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_wechat), R.drawable.write_comment_share_wechat_logo, 1, true));
		} else {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_wechat), R.drawable.write_comment_share_wechat_logo, 1, false));
		}

		if (selectedPlatform == typeMoments) {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_moments), R.drawable.write_comment_share_moment_logo, 2, true));
		} else {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_moments), R.drawable.write_comment_share_moment_logo, 2, false));
		}

		if (selectedPlatform == typeMessage) {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_message), R.drawable.write_comment_share_message_logo, 3, true));
		} else {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_message), R.drawable.write_comment_share_message_logo, 3, false));
		}

		if (selectedPlatform == typeQq) {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_qq), R.drawable.write_comment_share_qq_logo, 4, true));
		} else {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_qq), R.drawable.write_comment_share_qq_logo, 4, false));
		}

		if (selectedPlatform == typeQzone) {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_qzone), R.drawable.write_comment_share_qzone_logo, 5, true));
		} else {
			shareItems.add(new PlatformItem(getString(R.string.write_comment_share_qzone), R.drawable.write_comment_share_qzone_logo, 5, false));
		}

	}

	/**
	 * Returns an empty string when spreadUrl is empty, which sends the callers to their image or
	 * text fallback. Otherwise it appends a sourceid for codes 0 to 4 plus the app id, joined with
	 * '?' or '&'; for code 1 and a spreadUrl already holding a query, the result ends with
	 * &sourceid=weixin&appId= and the device's app id. Any other code returns spreadUrl unchanged.
	 */
	protected String buildShareUrl(int shareType) {
		String shareUrl = "";
		if (!TextUtils.isEmpty(spreadUrl)) {
			shareUrl = spreadUrl;
			String parameter = "";
			switch (shareType) {
			case 1:
				parameter = "sourceid=weixin";
				break;
			case 2:
				parameter = "sourceid=pengyou";
				break;
			case 3:
				parameter = "sourceid=sms";
				break;
			case 0:
				parameter = "sourceid=sina";
				break;
			case 4:
				parameter = "sourceid=QQ";
				break;
			default:
				break;
			}
			if (!TextUtils.isEmpty(parameter)) {
				if (shareUrl.contains("?")) {
					shareUrl += "&" + parameter;
				} else {
					shareUrl += "?" + parameter;
				}
				shareUrl += "&appId=" + DeviceInfo.getAppId(activity);
			}
		}

		return shareUrl;

	}

	/**
	 * Does nothing until onCreateView has built the popup.
	 */
	public void showSharePopup() {
		if (sharePopup != null) {
			sharePopup.show();
		}
	}

	// //////////////////////////////////////
	//
	// 各种分享处理
	//
	// //////////////////////////////////////
	/**
	 * 分享到微信朋友圈
	 */
	protected void shareToMoments() {
		// Picks one of three paths: a link share when a share URL exists, otherwise text with the
		// icon when hasImageSource accepts it, otherwise text only. The share helper gets code 4
		// here; these helper codes differ from the type constants.
		String shareUrl = buildShareUrl(2);
		String shareContent = mMsg + "//" + msgTail;
		if (!TextUtils.isEmpty(shareUrl)) {
			shareManager.shareWithImage(activity, 4, title, shareContent, shareUrl, iconUrl,
					new ShareCallbackRefreshSimple(this));
		} else {
			if (hasImageSource(iconUrl)) {
				shareManager.shareTextAndImage(activity, 4, title, shareContent, iconUrl,
						new ShareCallbackMomentsImage(this));
			} else {
				shareManager.shareText(activity, title, shareContent, 4, new ShareCallbackMomentsText(this));
			}
		}
	}

	/**
	 * 分享到短信
	 */
	protected void shareBySms() {
		// Opens an SMS composer with no recipient; the share URL follows msgTail with no
		// separator. Any exception, such as no app handling ACTION_SENDTO, shows a toast instead,
		// and shareByType still records a success afterwards.
		try {
			String shareUrl = this.buildShareUrl(3);
			String message = mMsg + "//" + msgTail + shareUrl;
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", message);
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.makeText("此设备不支持短信功能，请选择其他分享方式", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 分享到QQ
	 */
	protected void shareToQq() {
		// Same three-way choice as shareToMoments with helper code 5 and the QQ callbacks; the
		// link carries sourceid=QQ.
		String shareUrl = buildShareUrl(4);
		String shareContent = mMsg + "//" + msgTail;
		if (!TextUtils.isEmpty(shareUrl)) {
			shareManager.shareWithImage(activity, 5, title, shareContent, shareUrl, iconUrl, new ShareCallbackQqLink(this));
		} else {
			if (hasImageSource(iconUrl)) {
				shareManager.shareTextAndImage(activity, 5, title, shareContent, iconUrl, new ShareCallbackQqImage(this));
			} else {
				shareManager.shareText(activity, title, shareContent, 5, new ShareCallbackQqText(this));
			}
		}
	}

	/**
	 * 分享到QQ空间
	 */
	protected void shareToQzone() {
		// Builds the link with code 4, so Qzone links also carry sourceid=QQ; the share helper
		// gets code 6.
		String shareUrl = buildShareUrl(4);
		
		String shareContent = mMsg + "//" + msgTail;
		if (!TextUtils.isEmpty(shareUrl)) {
			shareManager.shareWithImage(activity, 6, title, shareContent, shareUrl, iconUrl, new ShareCallbackQzoneLink(
					this));
		} else {
			if (hasImageSource(iconUrl)) {
				shareManager.shareTextAndImage(activity, 6, title, shareContent, iconUrl, new ShareCallbackQzoneImage(this));
			} else {
				shareManager.shareText(activity, title, shareContent, 6, new ShareCallbackQzoneText(this));
			}
		}
	}

	/**
	 * 分享到微信
	 */
	protected void shareToWechat() {
		// Same three-way choice as shareToMoments with helper code 0 and the Wechat callbacks; the
		// link carries sourceid=weixin.
		String shareUrl = this.buildShareUrl(1);
		String shareContent = mMsg + "//" + msgTail;
		if (!TextUtils.isEmpty(shareUrl)) {
			shareManager.shareWithImage(activity, 0, title, shareContent, shareUrl, iconUrl, new ShareCallbackWechatLink(this));
		} else {
			if (hasImageSource(iconUrl)) {
				shareManager.shareTextAndImage(activity, 0, title, shareContent, iconUrl, new ShareCallbackWechatImage(this));
			} else {
				shareManager.shareText(activity, title, shareContent, 0, new ShareCallbackWechatText(this));
			}
		}
	}

	/**
	 * 分享到新浪微博
	 */
	protected void shareToWeibo() {
		// Never uses a link share: the share URL is appended to the text itself, and the icon is
		// attached only when hasImageSource accepts it. Helper code 1 matches the authorisation
		// check in shareByType.
		String shareUrl = this.buildShareUrl(0);
		String shareContent = mMsg + "//" + msgTail + shareUrl;
		if (hasImageSource(iconUrl) == false) {
			shareManager.shareText(activity, title, shareContent, 1, new ShareCallbackRefresh(this));
		} else {
			shareManager.shareTextAndImage(activity, 1, title, shareContent, iconUrl, new ShareCallbackRefreshAlt(this));
		}
	}

	/**
	 * Sets things up in an order the rest relies on: arguments are read before the items and
	 * listeners, the items are built before the adapter, and the share helper exists before any
	 * share can run. Missing arguments leave every argument field null. The broadcast receiver is
	 * registered last and released in onDestroy.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.frag_write_comment, container, false);
		// Keeps the soft keyboard hidden when the page opens.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		contentInput = (EditText) rootView.findViewById(R.id.edit_input);
		contentInput.clearFocus();
		contentInput.setHint("说点什么吧!");
		wordCountView = (TextView) rootView.findViewById(R.id.text_remaining_words);

		shareGrid = (GrapeGridview) rootView.findViewById(R.id.gridview_all_call_leader);
		sendButton = (Button) rootView.findViewById(R.id.button_send_comment);
		extraButton = (ImageButton) rootView.findViewById(R.id.image_button_all_leader);

		contentInput.setOnClickListener(new HintClearListener(this));

		// ShareHandler dismisses this dialog, if it is showing, when the comment reply arrives.
		progressDialog = ProgressDialog2.create(activity, "发送中，请稍候...", new CommentDismissNotifier(this));

		// The count starts at maxLength, 140, before anything is typed.
		wordCountView.setText(String.valueOf(maxLength));

		Bundle data = null;
		if (getArguments() != null) {
			data = getArguments();
		}
		if (data != null) {
			iconUrl = data.getString("icon");

			subject = data.getString("subject");
			itemId = data.getString("id");

			spreadUrl = data.getString("spreadUrl");

			title = data.getString("title");

			commentUrl = data.getString("comment_url");

			msgTail = data.getString("msg");
			
			commentSuccessAction = data.getString("comment_success_action");
		}

		watchInput(mMsg);

		// Runs before the adapter is built so the grid starts with all six items.
		this.buildShareItems(-1);

		shareAdapter = new PlatformAdapter(activity, shareItems);
		shareGrid.setAdapter(shareAdapter);
		shareGrid.setOnItemClickListener(new TabItemClickListener(this));
		sendButton.setOnClickListener(new SubmitClickListener(this));

		sharePopup = new ExitConfirmPopup2(this, activity);

		extraButton.setOnClickListener(new ShowPopupClickListener(this));
		
		rootView.setOnTouchListener(new TouchConsumeListener(this));
		
		shareManager = new ShareHelper(activity);

		createShareData();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ShareHelper.wechatShareAction);
		activity.registerReceiver(this.shareReceiver, filter);
		return rootView;
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(shareReceiver);
		super.onDestroy();
	}

	/**
	 * The flag is cleared right after finishPage, so one setting of pendingRefresh finishes the
	 * page at most once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (pendingRefresh) {
			finishPage();
			pendingRefresh = false;
		}
	}
}
