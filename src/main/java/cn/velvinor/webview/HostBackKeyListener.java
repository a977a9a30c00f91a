package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class HostBackKeyListener implements View.OnKeyListener {
    final BaseWebView host;

    HostBackKeyListener(BaseWebView owner) {
        host = owner;
    }

    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
        if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_DOWN && host.webView.canGoBack()) {
            host.webView.goBack();
            return true;
        }
        return false;
    }
}
