/*
 * Click handler on the error layout that reloads the page and puts the views back into the loading
 * state that onProgressChanged shows below 100.
 */
package cn.velvinor.app;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final WebPageFragment fragment;

    ReloadClickListener(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.webView.reload();
        // Cleared before the new load completes, so a stale error does not make that load show the
        // error layout.
        fragment.hasError = false;
        fragment.errorLayout.setVisibility(View.GONE);
        fragment.bottomBar.setVisibility(View.VISIBLE);
        fragment.progressLayout.setVisibility(View.VISIBLE);
    }
}
