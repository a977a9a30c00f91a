/*
 * Web view callback for MainTabView that routes JavaScript messages, drives the owner's progress
 * bar, overlay and reload bar while pages load, and marks failed loads. Messages the owner does
 * not override are parsed as JSON. A view_to request for popup_window_webview opens a PopupWebView
 * over the owner, and other messages go to WebViewBridge. The pendingReload flag set on error
 * carries into the next 100% progress report, so the page stays hidden behind the reload bar.
 */
package cn.velvinor.maintab.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.WebViewBridge;
import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.webview.PopupWebViewBase;

import org.json.JSONObject;

class PageWebListener implements IWebViewListener {
	final MainTabView owner;

	PageWebListener(MainTabView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onJsCall(WebView view, String message) {
		try {
			if (!this.owner.shouldOverrideUrl(view, message)) {
				JSONObject json = new JSONObject(message);

				String apiName = json.getString("apiName");
				JSONObject params = json.optJSONObject("params");
				if (apiName.equals("view_to") && params != null
						&& params.getString("screen").equals("popup_window_webview")) {
					String url = params.getString("url");
					String postData = params.getString("postData");

					PopupWebViewBase popup = new PopupWebView(this,
							MainTab.instance, url, view, postData);
					popup.init();
					popup.showAt(this.owner.getView(), 0);
					popup.addObserver(this.owner);
				} else {
					new WebViewBridge(view).dispatchMessage(message);
					// After dispatching, a message whose params ref is fenlei_3 starts CM setup
					// and a user token request, but only while CMPackageDownloader reports it is
					// not registered.
					if (params.getString("ref").equals("fenlei_3")
							&& !CMPackageDownloader.isCMRegisted()){
						CMPackageDownloader.initObleTec();
						MainTabView
								.requestUserToken();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress < 100) {
			this.owner.overlayFrame.setVisibility(View.VISIBLE);
			this.owner.progressBar.setVisibility(View.VISIBLE);
			this.owner.progressBar.setProgress(progress);
		} else {
			Log.i("tabdebug", "onProgressChanged");
			this.owner.overlayFrame.setVisibility(View.GONE);
			this.owner.progressBar.setVisibility(View.GONE);
			// An error earlier in this load keeps the web view hidden with the reload bar shown;
			// the flag is then cleared, so the next completed load shows the page.
			if (this.owner.pendingReload) {
				this.owner.webView.setVisibility(View.INVISIBLE);
				this.owner.reloadBar.setVisibility(View.VISIBLE);
				this.owner.pendingReload = false;
			} else {
				this.owner.webView.setVisibility(View.VISIBLE);
				this.owner.reloadBar.setVisibility(View.GONE);
			}
			view.loadUrl("javascript:scroll()");
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		this.owner.reloadBar.setVisibility(View.VISIBLE);
		this.owner.overlayFrame.setVisibility(View.GONE);
		this.owner.webView.setVisibility(View.INVISIBLE);
		
		this.owner.statusText.setText(2131362150);
		this.owner.pendingReload = true;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public boolean onTouchListener(View view, MotionEvent event) {
		return false;
	}
}
