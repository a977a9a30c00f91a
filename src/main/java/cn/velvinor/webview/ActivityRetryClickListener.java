/*
 * Retry button handler that reloads the page and puts the activity's views back into the loading
 * state.
 */
package cn.velvinor.webview;

import android.view.View;

class ActivityRetryClickListener implements View.OnClickListener {
    final ClientToWeb1 activity;

    ActivityRetryClickListener(ClientToWeb1 owner) {
        activity = owner;
    }

    public void onClick(View v) {
	activity.webView.reload();
	// Clearing the flag keeps onProgressChanged from showing the error layout again when the
	// reload completes.
	activity.errorShown = false;
	activity.errorLayout.setVisibility(View.GONE);
	activity.progressIndicator.setVisibility(View.VISIBLE);
	activity.loadingLayout.setVisibility(View.VISIBLE);
    }
}
