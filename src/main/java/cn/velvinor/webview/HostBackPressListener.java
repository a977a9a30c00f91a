package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back key listener for a BaseWebView host that ignores the key action, unlike
 * HostBackKeyListener, so the down and the up event each call goBack while history remains.
 */
class HostBackPressListener implements View.OnKeyListener {
    final BaseWebView host;

    HostBackPressListener(BaseWebView owner) {
        host = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && host.webView.canGoBack()) {
            host.webView.goBack();
            return true;
        }
        return false;
    }
}
