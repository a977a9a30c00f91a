/*
 * Receives JSON messages from a page's script and routes them by apiName. link_to loads a URL in
 * the WebView, view_to opens native screens through handleScreen, viewTo goes to ScreenNavigator,
 * and native_call hands work to WebBridge or WebApiBridge along with the caller's handlerId.
 * handleScreen picks a target by the screen field and either starts an activity or shows a
 * fragment in the hosting IydBaseActivity. Once a message is parsed and dispatched without a
 * JSONException, the page's ifs.bridge.accepted() is called, including for unknown apiNames.
 */
package cn.velvinor.service.webapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.login.LoginActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.nav.TabBarManager;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.webapi.bridge.WebBridge;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.share.ShareCommentFragment;
import cn.velvinor.ui.CategoryWebFragment;
import cn.velvinor.ui.WebBookCatalogueFragment;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;

import com.velvinor.bookcity.bookinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与本地交互类
 */
public class WebViewBridge {
	/**
	 * Package-private so UrlDialog can anchor to it and run callbacks in it.
	 */
	WebView mWebView;
    private Context mContext;

    public WebViewBridge(WebView webView) {
        mWebView = webView;
        // The context comes from the WebView, and several screens cast it to IydBaseActivity, so
        // the WebView must live in one.
        mContext = webView.getContext();
    }

	/**
	 * Maps one view_to request to a native screen; unknown or empty screen names open nothing.
	 */
	private void handleScreen(JSONObject params) {
		String viewType = params.optString("screen");
		if (TextUtils.isEmpty(viewType))
			return;

		// Required keys read with getString or getInt throw when missing. The catch prints the
		// error, and that screen is not opened.
		try {
			Intent intent = new Intent();
			if ("search".equals(viewType)) {
				String keyword = params.optString("keyword");
				// Tab index 2 is selected on the shared TabBarManager before MainTab is started
				// with the search keyword.
				TabBarManager.getInstance().selectTab(2);
				intent.putExtra("keyword", keyword);
				intent.setClass(mContext, MainTab.class);
				mContext.startActivity(intent);

			} else if ("web_bookbrief".equals(viewType)) {
				String url = params.optString("url", "");
				// The page's ref is applied to the book URL through ServiceRequests.appendRefParam
				// and also logged before the URL is passed on.
				url = ServiceRequests.appendRefParam(url,
						params.optString("ref", ""));
				Log.v(AppStoragePaths.buildTraceTag("baobiao"), "ref="
						+ params.optString("ref", ""));
				// bookid, catalogue_url and bookname are all required; if any is missing, the book
				// page is not started.
				String bookid = params.getString("bookid");
				String catalogueUrl = params.getString("catalogue_url");
				String bookname = params.getString("bookname");
				// 打开书封页
			intent.setClass(mContext, bookinfo.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("bookid", bookid);
				bundle.putString("catalogueUrl", catalogueUrl);
				bundle.putString("bookname", bookname);
				intent.putExtras(bundle);
				mContext.startActivity(intent);

			} else if ("software_setting".equals(viewType)) {
				// 打开软件设置
				int tab = params.getInt("default_tab");
				Intent settingsIntent = new Intent();
				Bundle bundle = new Bundle();
				// ref falls back to an empty string, while default_tab, read above, is required,
				// and a missing one stops the settings screen.
				bundle.putString("ref", params.optString("ref", ""));
				bundle.putInt("default_tab", tab);
				settingsIntent.putExtras(bundle);
				settingsIntent.setClass(mContext, SoftWareSetting.class);
				mContext.startActivity(settingsIntent);
			} else if ("webview_my".equals(viewType)) {
				// 打开我的界面
				TabBarManager.getInstance().selectTab(4);
				intent.setClass(mContext, MainTab.class);
				mContext.startActivity(intent);
			} else if ("classify_booklist".equals(viewType)) {
				// optString yields an empty string for missing keys, so the fragment always gets
				// all four entries.
				String url = params.optString("url");
				String topId = params.optString("tabId");
				String catId = params.optString("sortId");
				String rankId = params.optString("rankId");
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("tabId", topId);
				bundle.putString("sortId", catId);
				bundle.putString("rankId", rankId);
		((IydBaseActivity) mContext).showIydFragment(
		    CategoryWebFragment.class,
		    "fragment_web_charts", true,
		    bundle);
			} else if (viewType.equals("web_bookcategory")) {
				String catalogueUrl = params.optString("url", "");
				catalogueUrl = ServiceRequests.appendRefParam(catalogueUrl,
						params.optString("ref", ""));
				Log.v(AppStoragePaths.buildTraceTag("baobiao"), "ref="
						+ params.optString("ref", ""));
				// Only bookid is required, and the catalogue opens with scrollToEnd set to true.
				String bookid = params.getString("bookid");

				Bundle bundle = new Bundle();
				bundle.putString("catalogueUrl", catalogueUrl);
				bundle.putString("bookid", bookid);
				bundle.putBoolean("scrollToEnd", true);
				((IydBaseActivity) mContext).showIydFragment(
						WebBookCatalogueFragment.class,
						"fragment_bookinfo_category", true, bundle);

			} else if ("topic_comment".equals(viewType)
					|| "knowledge_comment".equals(viewType)
					|| "knowledge_reply".equals(viewType)
					|| "custom_comment".equals(viewType)) {
				// The four comment screens share one path. url is required, and the screen name
				// itself goes to UrlDialog, which is shown with argument 0.
				String url = params.getString("url");
				UrlDialog dialog = new UrlDialog(WebViewBridge.this, mContext,
						viewType, url);
				dialog.show(0);
			}

			else if ("share_screen".equals(viewType)) {
				String msg = params.optString("msg");
				String icon = params.optString("icon");
				String subject = params.optString("subject");
				String id = params.optString("id");
				String spreadUrl = params.optString("spread_url");
				String action_id = params.optString("action_id");
				String title = params.optString("title");
				// An empty or missing title falls back to a fixed default.
				if (TextUtils.isEmpty(title)) {
					title = "阅读时光";
				}
				Bundle bundle = new Bundle();
				bundle.putString("msg", msg);
				bundle.putString("icon", icon);
				bundle.putString("subject", subject);
				bundle.putString("id", id);
				bundle.putString("spreadUrl", spreadUrl);
				bundle.putString("title", title);
				bundle.putString("action_id", action_id);
				((IydBaseActivity) mContext).showIydFragment(
						cn.velvinor.share2.ShareFragment.class,
			  cn.velvinor.share2.ShareFragment.class.getName(), true, bundle);
			} else if ("write_comment".equals(viewType)) {
				String msg = params.optString("msg");
				String icon = params.optString("icon");
				String subject = params.optString("subject");
				String id = params.optString("id");
				String spreadUrl = params.optString("spread_url");
				String bookName = params.optString("book_name");
				// Each refresh_urls element must be an object with a url field, so
				// [{'url':'a'},{'url':'b'}] gives {'a','b'}. A missing or empty array gives an
				// empty array, and a malformed element aborts this screen through the catch.
				JSONArray refreshUrlsJson = params.optJSONArray("refresh_urls");
				String[] refreshUrls;
				if (refreshUrlsJson == null || refreshUrlsJson.length() == 0) {
					refreshUrls = new String[0];
				} else {
					refreshUrls = new String[refreshUrlsJson.length()];
					for (int i = 0; i < refreshUrlsJson.length(); ++i) {
						JSONObject urlIndex = (JSONObject) refreshUrlsJson.get(i);
						refreshUrls[i] = urlIndex.getString("url");
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString("msg", msg);
				bundle.putString("icon", icon);
				bundle.putString("subject", subject);
				bundle.putString("id", id);
				bundle.putString("spreadUrl", spreadUrl);
				bundle.putString("bookName", bookName);
				StringBuilder nameBuilder = new StringBuilder();
				// The title wraps the book name in 《》, so book_name X becomes 《X》 and a missing
				// name gives just 《》.
				nameBuilder.append("《").append(bookName).append("》");
				bundle.putString("title", nameBuilder.toString());
				bundle.putStringArray("refreshUrls", refreshUrls);
				((IydBaseActivity) mContext).showIydFragment(
		    ShareFragment.class, ShareFragment.class.getName(),
		    true, bundle);
			} else if ("custom_write_comment".equals(viewType)) {
				String msg = params.optString("msg");
				String icon = params.optString("icon");
				String subject = params.optString("subject");
				String id = params.optString("id");
				String spreadUrl = params.optString("spread_url");
				String comment_success_action = params.optString("comment_success_action");
				String title = params.optString("title");
				String comment_url = params.optString("comment_url");
				// Same fixed default title as the share screen.
				if (TextUtils.isEmpty(title)) {
					title = "阅读时光";
				}
				Bundle bundle = new Bundle();
				bundle.putString("msg", msg);
				bundle.putString("icon", icon);
				bundle.putString("subject", subject);
				bundle.putString("id", id);
				bundle.putString("spreadUrl", spreadUrl);
				bundle.putString("comment_success_action", comment_success_action);
				bundle.putString("title", title);
				bundle.putString("comment_url", comment_url);
				((IydBaseActivity) mContext).showIydFragment(
						ShareCommentFragment.class, ShareCommentFragment.class.getName(),
						true, bundle);
			}
			else if ("quick_login".equals(viewType)) {
				// Every field is optional, so the login screen always starts, with empty strings
				// for absent fields.
				String title = params.optString("title");
				String url = params.optString("url");
				String action = params.optString("action");
				String ref = params.optString("ref");
				Intent loginIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("url", url);
				bundle.putString("action", action);
				bundle.putString("ref", ref);
				loginIntent.putExtras(bundle);
				loginIntent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(loginIntent);
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分发JS调用
	 * 
	 * @param jsonData
	 */
	public void dispatchMessage(String jsonData) {
		try {
			// Input that is not JSON, or lacks apiName, throws JSONException here, so nothing is
			// dispatched and no acknowledgement is sent.
			JSONObject jsonObj = new JSONObject(jsonData);
			String methodName = jsonObj.getString("apiName");
			JSONObject params = jsonObj.optJSONObject("params");
			// A missing params object is replaced by an empty one so later optString reads return
			// their defaults.
			if (params == null)
				params = new JSONObject();
			// ref is read once at the top level and forwarded only on the WebApiBridge path.
			String ref = params.optString("ref", "");
			if ("link_to".equals(methodName)) {
				String url = params.optString("href");
				if (!TextUtils.isEmpty(url)) {
					// javascript: URLs run as given; other URLs get the common request parameters
					// appended first.
					if (url.startsWith("javascript:")) {
						mWebView.loadUrl(url);
					} else {
						url = ServiceRequests.appendCommonParams(url);
						mWebView.loadUrl(url);
					}
				}
			} else if ("view_to".equals(methodName)) {
				handleScreen(params);
			} else if ("viewTo".equals(methodName)) {
				new ScreenNavigator(mContext).navigate(params);
			} else if ("native_call".equals(methodName)) {
				// handlerId is required for native_call; without it, the call is dropped and the
				// acknowledgement is skipped.
				String handlerId = jsonObj.getString("handlerId");
				String appFuncName = params.optString("appFunc");
				// chapter_is_exists goes to WebBridge with the whole params object; every other
				// function goes to WebApiBridge with params.data.
				if ("chapter_is_exists".equals(appFuncName)) {
					WebBridge web = new WebBridge(mWebView);
					web.handleChapterCheck(appFuncName, params, handlerId);
				} else {
					JSONObject data = params.optJSONObject("data");
					if (data == null)
						data = new JSONObject();
					// putOpt replaces any ref already inside data with the top-level one.
					data.putOpt("ref", ref);
					// A fresh WebApiBridge is built per call, so no state carries between native
					// calls through this path.
					WebApiBridge webApi = new WebApiBridge(mWebView);
					webApi.dispatchAction(appFuncName, data, handlerId);
				}
			}
			// The acknowledgement runs after every dispatch branch, including unrecognized
			// apiNames.
			String callbackToWeb = new StringBuilder().append("javascript:")
					.append("ifs.bridge.accepted()").toString();
			mWebView.loadUrl(callbackToWeb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
