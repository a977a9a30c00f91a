/*
 * Click listener that finishes the owning ClientToWeb1 activity, closing its screen.
 */
package cn.velvinor.webview;

import android.view.View;

class ActivityCloseClickListener implements View.OnClickListener {
    final ClientToWeb1 activity;

    ActivityCloseClickListener(ClientToWeb1 owner) {
        activity = owner;
    }

    public void onClick(View v) {
	activity.finish();
    }
}
