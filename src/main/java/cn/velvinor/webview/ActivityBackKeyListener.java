/*
 * Key listener for the activity's page that turns a back key press into one step back in the
 * WebView history.
 */
package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class ActivityBackKeyListener implements View.OnKeyListener {
    final ClientToWeb1 activity;

    ActivityBackKeyListener(ClientToWeb1 owner) {
        activity = owner;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
	// Returning false when there is no history lets the back key reach the activity's default
	// handling.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && activity.webView.canGoBack()) {
	    activity.webView.goBack();
	    return true;
	}
	return false;
    }
}
