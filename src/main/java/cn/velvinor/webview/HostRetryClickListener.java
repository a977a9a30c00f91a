/*
 * Retry button handler for a BaseWebView host that reloads the page, hides the error, clears
 * errorShown and shows loading from 0%.
 */
package cn.velvinor.webview;

import android.view.View;

class HostRetryClickListener implements View.OnClickListener {
    final BaseWebView host;

    HostRetryClickListener(BaseWebView owner) {
        host = owner;
    }

    @Override
    public void onClick(View v) {
        host.webView.reload();
        host.errorLayout.setVisibility(View.GONE);
        host.errorShown = false;
        host.loadingLayout.setVisibility(View.VISIBLE);
        host.progressText.setText("0%");
    }
}
