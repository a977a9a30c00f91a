/*
 * Destroys the PopupWebViewBase host by calling its destroy method whenever the popup window is
 * dismissed.
 */
package cn.velvinor.webview;

import android.widget.PopupWindow;

/**
 * 界面回收时，释放资源
 */
class WebViewDismissListener implements PopupWindow.OnDismissListener {
	final PopupWebViewBase host;

	WebViewDismissListener(PopupWebViewBase popUpWeb) {
		this.host = popUpWeb;
	}

	@Override
	public void onDismiss() {
		host.destroy();
	}
}
