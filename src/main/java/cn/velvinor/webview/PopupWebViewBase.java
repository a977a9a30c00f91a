/*
 * Popup window that shows a web page over the bottom of an activity and reports page events to
 * observers. init builds a PopupHostView, takes its WebView and wraps its view in a
 * PopupWindowHolder, and showAt then displays it, so init must run first. JavaScript native calls
 * from the popup's page reach handleNativeCall through the host view. That method handles tips,
 * closing, refresh notices and a Sina binding, and returns false for anything else. Subclasses
 * supply the URL, its suffix, refresh handling and how to resume the opener.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.velvinor.tabview.util.ShareHelper;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

public abstract class PopupWebViewBase extends Observable {

	public Activity activity = null;
	public PopupWindow popupWindow = null;
	public WebView webView = null;

	public PopupWebViewBase(Activity activity) {
		this.activity = activity;
	}

	public abstract void resumeHost();

	public abstract String getUrl();

	public abstract String getUrlSuffix();

	public abstract void destroy();

	/**
	 * Requires init to have run, since popupWindow is null before that.
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	public void init() {
		BaseWebView host = new PopupHostView(this, activity, null);
		host.init();
		host.initViews();
		host.setBackgroundColor(activity.getResources().getColor(2131296299));
		webView = host.webView;
		// Width matches the parent and height is two fifths of the screen height, so 1920 pixels
		// give 768; the final true makes the window focusable.
		popupWindow = new PopupWindowHolder(this, host.getView(),
				ViewGroup.LayoutParams.MATCH_PARENT,
				UserSession.getScreenHeight() * 2 / 5, true);
		popupWindow.setAnimationStyle(2131427347);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(activity
				.getResources().getColor(2131296299)));
		popupWindow.setOnDismissListener(new WebViewDismissListener(this));
	}

	public void showAt(View anchor, int yOffset) {
		// Does nothing before init or without an anchor.
		if (popupWindow != null && anchor != null) {
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, yOffset);
		}
	}

	public abstract void onRefreshState(boolean hasError);

	public boolean handleNativeCall(WebView webView, String jsonString) {
		try {
			JSONObject call = new JSONObject(jsonString);
			String apiName = call.getString("apiName");
			JSONObject params = call.optJSONObject("params");
			if (apiName.contentEquals("native_call") && (params != null)) {
				String appFunc = params.getString("appFunc");
				JSONObject data = params.optJSONObject("data");
				if (appFunc.contentEquals("show_Tips")) {
					ToastUtil.makeText(data.getString("msg"),
							Toast.LENGTH_SHORT).show();
					return true;
				} else if (appFunc.contentEquals("close_popup_window_webview")) {
					dismiss();
					resumeHost();
					return true;
				} else if (appFunc.contentEquals("refresh_webview")) {
					String msg = data.getString("msg");
					String jsonFunc = data.getString("jsonFunc");
					Map params2 = new HashMap();
					params2.put("appFunc", "refresh_webview");
					params2.put("msg", msg);
					params2.put("jsonFunc", jsonFunc);
					// setChanged is needed before notifyObservers, which otherwise sends nothing;
					// observers receive a map with appFunc, msg and jsonFunc.
					setChanged();
					notifyObservers(params2);
					return true;
				}else if (appFunc.contentEquals("binding_sina")) {
					ShareHelper share = new ShareHelper(activity);
					share.bindAndWriteComment(activity, 1, this.webView,"bindSina");
					return true;
				}else{
					return false;
				}
			}
		} catch (Exception ex) {
			// A malformed call, or missing data for a matched function, is logged and reported as
			// unhandled.
			ex.printStackTrace();
		}
		return false;
	}
}
