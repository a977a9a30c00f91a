/*
 * Shows the CM order page for one book. onCreate reads the ids and the flag that BookPayer put in
 * the intent, builds order post data with PayOrderBuilder, and loads it into the web view with a
 * POST. It also registers a receiver, so a subscribe broadcast closes the screen.
 * SubscribeCallback and JsBridge are attached to the view through the SDK. After a request,
 * SsoHandler reads the static subscribeFlag and calls sendReorderBroadcast to ask for one chapter
 * or the whole book.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.user.UserSession;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.exception.PermissionErrorException;
import com.obletec.sdk.presenter.model.SDKProperties;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class CMSubscribeActivity extends CMBaseActivity {
	private String bookId, chapterId, contentId, contentChapterId, fee;

	/**
	 * Static so that SsoHandler can read it. It holds the flag of the most recently created
	 * instance and keeps that value after the activity is gone.
	 */
	public static String subscribeFlag = "";
	Bundle extras;
	private BookInfo bookInfo;
	CMProgressWebView webView;

	private String url = "";
	private String postData = "";
	Handler ssoHandler = new SsoHandler(this);

	private BroadcastReceiver subscribeReceiver;

	/**
	 * The receiver is built once per instance, so the same object is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	public CMSubscribeActivity() {
		postData = "";
		subscribeReceiver = new CloseReceiver(this);
	}

	static void log(String message) {
		// Empty and null messages are not logged.
		if (!"".equals(message) && message != null) {
			ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "CMSubscribeActivity " + message, false);
		}
	}
	
	private void initView() {
		String TAG = "initView";
		log(TAG + " start");
		// Needs setContentView to have run, which onCreate does before calling this method;
		// otherwise the lookup finds no view.
		webView = (CMProgressWebView) findViewById(2131230744);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);

		// Cache mode 2 is WebSettings.LOAD_NO_CACHE, so the order page is fetched from the network
		// rather than from the cache.
		webSettings.setCacheMode(2);
		webView.requestFocus();
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(0);

		CookieManager.getInstance().removeExpiredCookie();
		ObleTec.getInstance().addJavascriptInterface(webView,
				new SubscribeCallback(this), new JsBridge(this, this));
		// PayOrderBuilder returns null when the SDK call fails, and then no page is loaded. If the
		// builder threw instead, postData keeps its empty initial value, and that empty body is
		// still posted.
		if (postData != null) {
			webView.postUrl(ObleTec.URL_ORDER_321,
					EncodingUtils.getBytes(postData, "utf-8"));
		}
		log(TAG + " end");
	}

	/**
	 * Identifies the user to the SDK by the session user id, which is sent as uid and nickname.
	 * The account is that id with the fixed suffix above appended. startRequest shows the loading
	 * dialog, and the response reaches the given handler.
	 */
	final void requestAccessToken(Handler handler) {
		String step = "accessToken";
		log(step + " start");
		HashMap params = new HashMap();
		String uId = UserSession.getUSER();
		String account = uId + "@obletec.com";
		params.put("uid", uId);
		params.put("account", account);
		params.put("nickname", uId);
		startRequest(params, Action.access_token, handler);
		log(step + " end");
	}

	private void initData() {
		String step = "initData";
		log(step + " start");
		// Requires the extras set by BookPayer.startSubscribeActivity. getExtras returns null when
		// an intent has none, and the first getString would then throw.
		this.extras = getIntent().getExtras();
		subscribeFlag = this.extras.getString("flag");
		contentId = this.extras.getString("content_Id");
		contentChapterId = this.extras.getString("chapter_Id");
		// The fee extra sent by BookPayer is not read here; this literal is used instead.
		fee = "5";
		bookId = this.extras.getString("bookId");
		chapterId = this.extras.getString("chapterId");
		bookInfo = (BookInfo) this.extras.getSerializable("bookInfo");
		try {
			postData = PayOrderBuilder.buildOrderPostData(fee, contentId,
					contentChapterId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		log(step + " end");
	}

	private void registerSubscribeReceiver() {
		String TAG = "registerSubscribeBroadcastReceiver";
		log(TAG + " start");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.cn.iyd.swsw.cmSubscribe");
		registerReceiver(this.subscribeReceiver, intentFilter);
		log(TAG + " end");
	}

	private void unregisterSubscribeReceiver() {
		log("unRegisterSubscribeBoradcastReceiver");
		unregisterReceiver(this.subscribeReceiver);
	}

	final void initSdk() {
		SDKProperties sdkProperties = new SDKProperties("YOUR_APP_NAME", "YOUR_APP_PASSWORD", "YOUR_PROCESS_CODE", "http://sdk.example");
		try {
			ObleTec.getInstance().init(ReadingJoyApp.iydSysApp, sdkProperties);
		} catch (ParamsErrorException paramsErrorException) {
			String message = "ParamsErrorException: catch e = "
					+ paramsErrorException;
			log(message);
			paramsErrorException.printStackTrace();
		} catch (PermissionErrorException permissionErrorException) {
			String message = "PermissionErrorException: catch e = "
					+ permissionErrorException;
			log(message);
			permissionErrorException.printStackTrace();
		} catch (Exception e) {
			String message = "Exception: catch e = " + e;
			log(message);
			e.printStackTrace();
		}
	}

	/**
	 * Sends the app's ids as bookId/chapterId and the CM ids as cmBookId/cmChapterId, limited to
	 * this app's package. isDownloadAll tells the receiver whether to fetch the whole book or one
	 * chapter.
	 */
	final void sendReorderBroadcast(String action, boolean isDownloadAll) {
		String step = "reOrdering";
		log(step + " start");
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.putExtra("bookId", this.bookId);
		intent.putExtra("chapterId", this.chapterId);
		intent.putExtra("cmBookId", this.contentId);
		intent.putExtra("cmChapterId", this.contentChapterId);
		intent.putExtra("bookInfo", bookInfo);
		intent.putExtra("isDownloadAllChapter", isDownloadAll);
		intent.setAction(action);
		sendBroadcast(intent);
		log(step + " end");
	}

	/**
	 * Only the four listed codes count as token errors; any other code, including an empty string,
	 * returns false. A null statusCode throws.
	 */
	public boolean isAccessTokenError(String statusCode) {
		log("IsAccessTokenList start");
		if ((statusCode.equals("9008")) || (statusCode.equals("9009"))
				|| (statusCode.equals("9001")) || (statusCode.equals("9003"))) {
			return true;
		}
		return false;
	}

	/**
	 * This does not close a dialog. It broadcasts download status 11, placing the CM content id
	 * under the bookId key, whereas sendReorderBroadcast puts the app id under that key.
	 */
	public void dismissLoading() {
		log("dismissLoading start");
		Intent localIntent = new Intent();
		localIntent.setPackage(getPackageName());
		localIntent.putExtra("bookId", this.contentId);
		localIntent.putExtra("status", 11);
		localIntent.setAction("action.cn.iyd.swsw.book.download");
		sendBroadcast(localIntent);
		log("dismissLoading start");
	}

	@Override
	public void finish() {
		log("finish start");
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log("onCreate start");
		super.onCreate(savedInstanceState);
		setContentView(2130903180);
		// initData must run before initView, because initView posts the postData built here.
		initData();
		initView();
		registerSubscribeReceiver();
	}

	@Override
	protected void onDestroy() {
		log("onDestroy start");
		// Pairs with registerSubscribeReceiver in onCreate. Android throws
		// IllegalArgumentException when unregistering a receiver that was never registered, so
		// onCreate must have reached that call.
		unregisterSubscribeReceiver();
		super.onDestroy();
		log("onDestroy end");
	}
}
