package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back key listener for a BaseWebView host. On key down it goes back one page while the WebView
 * has history; otherwise the key passes on.
 */
class HostBackKeyListener implements View.OnKeyListener {
    final BaseWebView host;

    HostBackKeyListener(BaseWebView owner) {
        host = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && host.webView.canGoBack()) {
            host.webView.goBack();
            return true;
        }
        return false;
    }
}
