/*
 * Connects WebView events to WebPageFragment's UI and routes JavaScript calls. Load errors set the
 * fragment's hasError flag. When progress reaches 100, that flag decides whether the error layout
 * or the page is shown; it is then cleared and reported through onErrorStateChanged. JavaScript
 * calls go first to the fragment's shouldOverrideUrl, then to a few native handlers for popups and
 * waiting dialogs, and everything else goes to a WebViewBridge.
 */
package cn.velvinor.app;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.WebViewBridge;
import cn.velvinor.ui.ProgressDialog2;

import org.json.JSONObject;

class PageWebViewListener implements IWebViewListener {
    final WebPageFragment fragment;

    PageWebViewListener(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouchListener(View v, MotionEvent me) {
        // Returning false leaves every touch to the WebView's normal handling.
        return false;
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String failingUrl, String description) {
        fragment.progressLayout.setVisibility(View.GONE);
        fragment.errorText.setText(R.string.error_text);
        fragment.errorLayout.setVisibility(View.VISIBLE);
        fragment.bottomBar.setVisibility(View.GONE);
        fragment.refreshWebView.setVisibility(View.GONE);
        // This flag is read when loading finishes. ReloadClickListener also clears it before a
        // reload.
        fragment.hasError = true;
    }

    @Override
    public void onReceivedTitle(WebView webview, String title) {
        fragment.titleText.setText(title);
    }

    @Override
    public void onProgressChanged(WebView webview, int currentProgress) {
        // Any value below 100 counts as still loading, so both loading views stay visible.
        if (currentProgress < 100) {
            fragment.bottomBar.setVisibility(View.VISIBLE);
            fragment.progressLayout.setVisibility(View.VISIBLE);
        } else {
            // close the loading layout
            fragment.progressLayout.setVisibility(View.GONE);
            fragment.bottomBar.setVisibility(View.GONE);
            // Captured before the reset below, so the callback still gets the error state of the
            // load that just finished.
            final boolean hadError = fragment.hasError;
            if (fragment.hasError) { // check connection failure
                fragment.refreshWebView.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.VISIBLE);
                fragment.progressLayout.setVisibility(View.GONE); // close the progress dialog
                fragment.hasError = false;
            } else {
                fragment.refreshWebView.setVisibility(View.VISIBLE);
                fragment.errorLayout.setVisibility(View.GONE);
            }
            // report the error state to the fragment
            fragment.onErrorStateChanged(hadError);
        }
    }

    @Override
    public void onJsCall(WebView webview, String argvJson) {
        try {
            // The subclass sees the raw JSON first. Returning true stops all further handling,
            // including the bridge.
            if (fragment.shouldOverrideUrl(webview, argvJson)) {
                return;
            }
            // If apiName, screen, url, postData, appFunc or msg is missing, getString throws, and
            // a missing data object throws as well. The catch below prints the exception and the
            // message is not dispatched.
            final JSONObject jsonobject = new JSONObject(argvJson);
            final String type = jsonobject.getString("apiName"); // call method
            final JSONObject params = jsonobject.optJSONObject("params");
            if (type.contentEquals("view_to") && params != null) {
                final String viewTo = params.getString("screen"); // window name
                if (viewTo.contentEquals("popup_window_webview")) {
                    final String url = params.getString("url");
                    final String postData = params.getString("postData");
                    // Only the popup_window_webview screen is handled natively; other view_to
                    // screens fall through to the bridge.
                    final PopupWebView windowView = new PopupWebView(this, fragment.activity, url, postData);
                    windowView.init();
                    windowView.showAt(fragment.webView, 0);
                    // Registered after the popup is shown; updates from the popup reach
                    // WebPageFragment.update.
                    windowView.addObserver(fragment); // the fragment receives the popup's updates
                    return;
                }
            } else if (type.contentEquals("native_call") && params != null) {
                final String appFunc = params.getString("appFunc"); // app function name
                final JSONObject data = params.optJSONObject("data");
                if (appFunc.contentEquals("show_waitting_dialog")) {
                    final String msg = data.getString("msg");
                    // Any existing dialog is dismissed before it is replaced, so the fragment
                    // holds at most one waiting dialog.
                    if (fragment.waitingDialog != null && fragment.waitingDialog.isShowing()) {
                        fragment.waitingDialog.dismiss();
                    }
                    fragment.waitingDialog = null;
                    fragment.waitingDialog = ProgressDialog2.createSimple(fragment.activity, msg);
                    fragment.waitingDialog.show();
                    return;
                } else if (appFunc.contentEquals("dismiss_waitting_dialog")) {
                    if (fragment.waitingDialog != null) {
                        fragment.waitingDialog.dismiss();
                        fragment.waitingDialog = null;
                    }
                    return;
                }
            }
            // Reached for every apiName or appFunc not handled above; the bridge receives the
            // original, unparsed JSON.
            final WebViewBridge webViewBridge = new WebViewBridge(webview);
            webViewBridge.dispatchMessage(argvJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
