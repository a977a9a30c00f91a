/*
 * Bridges a ClientToWeb1 activity's WebView to the app. JavaScript calls go first to the
 * activity's handleNativeCall, then are matched against a few screen, popup and dialog commands,
 * and anything left over is dispatched to WebViewBridge. Load progress and errors drive the
 * activity's loading, progress and error layouts through the shared errorShown flag.
 * onReceivedError sets that flag, and onProgressChanged reads and clears it at completion and
 * reports the result to the activity's onRefreshState.
 */
package cn.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.WebViewBridge;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ActivityWebViewListener implements IWebViewListener {
    final ClientToWeb1 activity;

    ActivityWebViewListener(ClientToWeb1 owner) {
	activity = owner;
    }

    @Override
    public void onJsCall(WebView view, String jsonString) {
	try {
	    activity.getIntent().getExtras().getString("bookid");
	} catch (Exception ex) {
	}
	try {
	    // Anything the activity handles itself stops here, before the JSON is parsed.
	    if (activity.handleNativeCall(view, jsonString)) {
		return;
	    }

		JSONObject call = new JSONObject(jsonString);
		String apiName = call.getString("apiName");
		JSONObject params = call.optJSONObject("params");
		// viewTo with screenId "normal" opens CustomClientToWeb with the params passed as the
		// jsonInfo extra; other screenId values fall through to WebViewBridge.
		if (apiName.contentEquals("viewTo") && (params != null)) {
		    if (params.getString("screenId").contentEquals("normal")) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("jsonInfo", params.toString());
			intent.putExtras(b);
			intent.setClass(activity, CustomClientToWeb.class);
			activity.startActivity(intent);
			// screenDel is required: if it is absent, getString throws after the new screen has
			// already started, and the outer catch only prints it without dispatching.
			String screenDel = params.getString("screenDel");
			// The value "father" also closes this activity, so the new screen replaces it.
			if (screenDel.contentEquals("father")) {
			    activity.finish();
			}
			return;
		    }
		} else if (apiName.contentEquals("view_to") && (params != null)) {
		    String screen = params.getString("screen");
		    if (screen.contentEquals("popup_window_webview")) {
			String url = params.getString("url");
			// postData is optional; a missing key leaves it null rather than failing the call.
			String postData = null;
			try {
			    postData = params.getString("postData");
			} catch (JSONException ex) {
			}
			PopupWebViewBase webView = new ActivityPopupWebView(
				this, activity, url, postData);
			webView.init();
			webView.showAt(activity.webView, 0);
			// Registered as an observer so the popup's refresh_webview notifications reach the
			// activity.
			webView.addObserver(activity);
			return;
		    }
		} else if (apiName.contentEquals("native_call") && (params != null)) {
		    String appFunc = params.getString("appFunc");
		    JSONObject data = params.optJSONObject("data");
		    if (appFunc.contentEquals("show_waitting_dialog")) {
			String msg = data.getString("msg");
			if (activity.waitingDialog != null
				&& activity.waitingDialog.isShowing()) {
			    activity.waitingDialog.dismiss();
			}
			// Any earlier dialog is dismissed and dropped first, so the field only ever holds the
			// newest waiting dialog.
			activity.waitingDialog = null;
			activity.waitingDialog = ProgressDialog2.createSimple(
				activity, msg);
			activity.waitingDialog.show();
			return;
		    } else if (appFunc.contentEquals("dismiss_waitting_dialog")) {
			if (activity.waitingDialog != null) {
			    activity.waitingDialog.dismiss();
			    activity.waitingDialog = null;
			}
			return;
		    }
		}

	    // Reached for unknown apiName values and for matched names whose sub-command is not
	    // handled above.
	    WebViewBridge sb = new WebViewBridge(view);
	    sb.dispatchMessage(jsonString);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
	if (progress < 100) {
	    activity.progressIndicator.setVisibility(View.VISIBLE);
	    activity.loadingLayout.setVisibility(View.VISIBLE);
	    if (progress > 0) {
		activity.spinner.setVisibility(View.GONE);
	    } else {
		activity.spinner.setVisibility(View.GONE);
	    }
	} else {
	    activity.loadingLayout.setVisibility(View.GONE);
	    activity.progressIndicator.setVisibility(View.GONE);
	    // errorShown is read before it is cleared, so onRefreshState receives whether this load
	    // failed.
	    boolean hadError = activity.errorShown;
	    if (activity.errorShown) {
		activity.errorLayout.setVisibility(View.VISIBLE);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.progressIndicator.setVisibility(View.GONE);
		activity.errorShown = false;
	    } else {
		activity.errorLayout.setVisibility(View.GONE);
	    }
	    activity.onRefreshState(hadError);
	}
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
	    String failingUrl) {
	activity.loadingLayout.setVisibility(View.GONE);
	activity.progressIndicator.setVisibility(View.GONE);
	activity.errorText.setText(2131362150);
	activity.errorLayout.setVisibility(View.VISIBLE);
	activity.loadingLayout.setVisibility(View.GONE);
	// Setting the flag makes the completing progress callback keep the error layout visible.
	activity.errorShown = true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
	activity.updateTitle(view, title);
    }

    @Override
    public boolean onTouchListener(View view, MotionEvent event) {
	// Every touch feeds the activity's gesture detector; returning false leaves the touch to the
	// WebView itself.
	activity.mGestureDetector.onTouchEvent(event);
	// A short toast appears on each touch while AppStoragePaths reports storage as unavailable.
	if (!AppStoragePaths.isAvailable()) {
	    ToastUtil.makeText(
		    activity.getString(2131362142),
		    Toast.LENGTH_SHORT).show();
	}
	return false;
    }
}
