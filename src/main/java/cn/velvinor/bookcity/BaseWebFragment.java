/*
 * Shows a web page whose URL comes from the "url" entry of the fragment's arguments, read in
 * onCreate, so getPageUrl returns null until onCreate has run. After the parent builds the view,
 * the back bar and the web container are made visible. shouldOverrideUrl returns false for every
 * URL, and error-state changes are ignored.
 */
package cn.velvinor.bookcity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.WebPageFragment;

public class BaseWebFragment extends WebPageFragment {

    protected String url = null;

    @Override
    public String getPageUrl() {
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = arguments.getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backLayout.setVisibility(View.VISIBLE);
        webContainer.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }

    @Override
    public void onErrorStateChanged(boolean isErrState) {

    }
}
