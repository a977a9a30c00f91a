package com.obletec.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.exception.PermissionErrorException;
import com.obletec.sdk.httpservice.check.AgentOrderChecker;
import com.obletec.sdk.httpservice.transfer.JsonWrapper;
import com.obletec.sdk.localbook.MebParser;
import com.obletec.sdk.localbook.callback.ChapterCallback;
import com.obletec.sdk.presenter.BasePresenter;
import com.obletec.sdk.presenter.ChapterInfoPresenter;
import com.obletec.sdk.presenter.ChapterListPresenter;
import com.obletec.sdk.presenter.DownloadContentAckPresenter;
import com.obletec.sdk.presenter.DownloadContentPresenter;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.ContentInfo;
import com.obletec.sdk.presenter.model.SDKProperties;
import com.obletec.sdk.presenter.request.PresenterRequest;
import com.obletec.sdk.startup.SdkInitializer;
import com.obletec.sdk.util.ServerConfig;
import com.obletec.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's facade: init with the app's registration, server calls through invoke (results come
 * to the caller's Handler), the order page's bridge, and local .meb books.
 */
public class ObleTec {
	/** Messages to the loadLocalBook handler. */
	public static final int TAG_LOAD_LOCALBOOK_ERROR = 2343;
	public static final int TAG_LOAD_LOCALBOOK_CHAPTERLIST = 2344;
	public static final int TAG_LOAD_LOCALBOOK_CHAPTERINFO = 2345;

	/** The order page the subscribe screen posts to. */
	public static String URL_ORDER_321 = "http://wap.obletec.example/sdk/order/321";

	public static String mSDK_client_id;
	public static String mSDKRedirect_uri;
	/** Set by a successful access_token call: the token, the signed-in uid and the order key. */
	public static String mSDK_access_token;
	public static String mSDK_uid;
	public static String mSDK_e_c;

	private static ObleTec instance;
	private Context appContext;
	private MebParser parser;
	private Handler localBookHandler;

	public static synchronized ObleTec getInstance() {
		if (instance == null) {
			instance = new ObleTec();
		}
		return instance;
	}

	public Context getObleTecAppContext() {
		return appContext;
	}

	public void init(Context context, SDKProperties properties) throws ParamsErrorException, PermissionErrorException {
		if (context == null || properties == null || StringUtils.isEmpty(properties.appId)
				|| StringUtils.isEmpty(properties.apiKey)) {
			throw new ParamsErrorException("context, appId and apiKey are required");
		}
		if (!declares(context, Manifest.permission.INTERNET)) {
			throw new PermissionErrorException(Manifest.permission.INTERNET);
		}
		appContext = context.getApplicationContext();
		mSDK_client_id = properties.appId;
		mSDKRedirect_uri = properties.redirectUri;
		SdkInitializer.init(appContext);
	}

	/** Whether the app's manifest asks for the permission (INTERNET is granted with it). */
	private static boolean declares(Context context, String permission) {
		try {
			String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			return requested != null && java.util.Arrays.asList(requested).contains(permission);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Runs the action on the SDK's server; its presenter sends the result to handler. access_token
	 * needs uid, the others contentId (getChapterInfo also chapterId).
	 */
	public void invoke(Action action, HashMap params, Handler handler) throws ParamsErrorException {
		if (action == null || handler == null) {
			throw new ParamsErrorException("action and handler are required");
		}
		Bundle bnd = new Bundle();
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				bnd.putString(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
			}
		}
		String required = action == Action.access_token ? "uid" : "contentId";
		if (TextUtils.isEmpty(bnd.getString(required))
				|| (action == Action.getChapterInfo && TextUtils.isEmpty(bnd.getString("chapterId")))) {
			throw new ParamsErrorException("missing parameter for " + action);
		}
		BasePresenter presenter;
		switch (action) {
		case getChapterInfo:
			presenter = new ChapterInfoPresenter(appContext, handler);
			break;
		case getChapterList:
			presenter = new ChapterListPresenter(appContext, handler);
			break;
		case downloadContent:
			presenter = new DownloadContentPresenter(appContext, handler, null);
			break;
		case downloadContentAck:
			presenter = new DownloadContentAckPresenter(appContext, handler);
			break;
		case access_token:
			presenter = new TokenPresenter(appContext, handler);
			break;
		default:
			presenter = new ContentInfoPresenter(appContext, handler);
			break;
		}
		presenter.execute(bnd);
	}

	/** Forgets the signed-in user: token, uid, order key and token id. */
	public void clearSSOAuthenticationInfo() {
		mSDK_access_token = null;
		mSDK_uid = null;
		mSDK_e_c = null;
		ServerConfig.setExtraInfo(null);
	}

	/**
	 * Asks the server whether the user may have this chapter by the agent's order; the handler
	 * gets arg1 the HTTP status and obj the answer.
	 */
	public void checkAgentOrder(String contentId, String chapterId, Handler handler) {
		HashMap params = new HashMap();
		params.put("contentId", contentId);
		params.put("chapterId", chapterId);
		new AgentOrderChecker(appContext, params, handler).check(ServerConfig.getServerUrl() + "/checkAgentOrder");
	}

	/**
	 * Lets the SDK's pages in webView call the app (window.ObleTecClient.callClient(action, params))
	 * and routes its page events to client.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void addJavascriptInterface(WebView webView, final ClientCallbackImpl callback, ObleTecSDKWebViewClient client) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String callClient(String action, String params) {
				return callback.callClient(action, params);
			}
		}, "ObleTecClient");
		if (client != null) {
			webView.setWebViewClient(client.getWebViewClient());
		}
	}

	/**
	 * The signed form the order page takes. Throws without the order key (mSDK_e_c) that the
	 * access_token answer brings.
	 */
	public String getOrderPostParamData(String nonce, String timespan, String contentId, String chapterId,
			String orderType, String redirectUrl, String msisdn, String pswdNegoType, String key) throws Exception {
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(mSDK_access_token)) {
			throw new ParamsErrorException("no order key: sign in first");
		}
		StringBuilder data = new StringBuilder();
		PresenterRequest.appendParam(data, "client_id", mSDK_client_id);
		PresenterRequest.appendParam(data, "access_token", mSDK_access_token);
		PresenterRequest.appendParam(data, "nonce", nonce);
		PresenterRequest.appendParam(data, "timespan", timespan);
		PresenterRequest.appendParam(data, "contentId", contentId);
		PresenterRequest.appendParam(data, "chapterId", chapterId);
		PresenterRequest.appendParam(data, "orderType", orderType);
		PresenterRequest.appendParam(data, "redirect_uri", redirectUrl);
		PresenterRequest.appendParam(data, "msisdn", msisdn);
		PresenterRequest.appendParam(data, "pswd_nego_type", pswdNegoType);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		StringBuilder sign = new StringBuilder();
		for (byte b : mac.doFinal(data.toString().getBytes("UTF-8"))) {
			sign.append(String.format("%02x", b & 0xFF));
		}
		PresenterRequest.appendParam(data, "sign", sign.toString());
		return data.toString();
	}

	/**
	 * Opens a downloaded .meb book of contentId; what loads later goes to handler as
	 * TAG_LOAD_LOCALBOOK_* messages.
	 */
	public void loadLocalBook(String path, String contentId, Handler handler) {
		if (parser != null) {
			parser.release();
		}
		localBookHandler = handler;
		parser = new MebParser(path, contentId, path, chapterCallback);
	}

	public void getLocalChapterList(boolean volume) {
		parser.loadChapters(volume);
	}

	public void getLocalChapterInfo(ChapterInfo chapterInfo) {
		parser.loadChapter(chapterInfo);
	}

	private ChapterCallback chapterCallback = new ChapterCallback() {
		@Override
		public void handleError(int status, int type, String chapterId) {
			Bundle data = new Bundle();
			data.putInt("code", status);
			data.putInt("type", type);
			data.putString("chapterId", chapterId);
			send(TAG_LOAD_LOCALBOOK_ERROR, data);
		}

		@Override
		public void notifyChapterInfo(ChapterInfo chapterInfo) {
			Bundle data = new Bundle();
			data.putSerializable("chapterInfo", chapterInfo);
			send(TAG_LOAD_LOCALBOOK_CHAPTERINFO, data);
		}

		@Override
		public void notifyChapterList(ArrayList chapters) {
			Bundle data = new Bundle();
			data.putSerializable("chapterInfoList", chapters);
			send(TAG_LOAD_LOCALBOOK_CHAPTERLIST, data);
		}

		@Override
		public void notifyVolumeList(ArrayList volumes) {
			Bundle data = new Bundle();
			data.putSerializable("volumeList", volumes);
			send(TAG_LOAD_LOCALBOOK_CHAPTERLIST, data);
		}

		private void send(int what, Bundle data) {
			if (localBookHandler != null) {
				Message msg = Message.obtain(localBookHandler, what);
				msg.setData(data);
				msg.sendToTarget();
			}
		}
	};

	/**
	 * access_token: on "0" keeps the token, uid and order key of the answer; the handler gets
	 * isSuccess, and errorInfo with the code when it failed.
	 */
	static class TokenPresenter extends BasePresenter {
		TokenPresenter(Context context, Handler handler) {
			super(context, handler);
		}

		@Override
		public void onResult(String callbackUrl, Bundle bnd) {
			boolean success = false;
			content = "0".equals(callbackUrl) ? readCachedContent() : null;
			if (!TextUtils.isEmpty(content)) {
				try {
					JsonWrapper json = new JsonWrapper(content);
					if (!StringUtils.isEmpty(json.getString("access_token"))) {
						mSDK_access_token = json.getString("access_token");
						mSDK_e_c = json.getString("e_c");
						mSDK_uid = bnd.getString("uid");
						success = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Bundle data = new Bundle();
			data.putBoolean("isSuccess", success);
			if (!success) {
				data.putString("errorInfo", callbackUrl);
			}
			Message msg = Message.obtain(handler, 1);
			msg.arg1 = parseCode(callbackUrl);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		protected Action getAction() {
			return Action.access_token;
		}
	}

	/** getContentInfo: on "0" the handler gets contentInfo (canDownload from the answer). */
	static class ContentInfoPresenter extends BasePresenter {
		ContentInfoPresenter(Context context, Handler handler) {
			super(context, handler);
		}

		@Override
		public void onResult(String callbackUrl, Bundle bnd) {
			Bundle data = bnd == null ? new Bundle() : (Bundle) bnd.clone();
			content = "0".equals(callbackUrl) ? readCachedContent() : null;
			if (!TextUtils.isEmpty(content)) {
				try {
					data.putSerializable("contentInfo", new ContentInfo(new JsonWrapper(content).getBoolean("canDownload")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Message msg = Message.obtain(handler, 3);
			msg.arg1 = parseCode(callbackUrl);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		protected Action getAction() {
			return Action.getContentInfo;
		}
	}

	static int parseCode(String code) {
		try {
			return Integer.parseInt(code);
		} catch (Exception e) {
			return -1;
		}
	}
}
