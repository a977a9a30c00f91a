/*
 * Web page fragment that loads a list page whose URL joins a base url with tab, sort and rank ids,
 * all taken from its arguments in onCreate. It lets the web view handle every URL, and once its
 * view is built it shows the back layout and hides the web container.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.WebPageFragment;

public class CategoryWebFragment extends WebPageFragment {

    private String baseUrl = null;

    private String tabId = null;
    private String sortId = null;
    private String rankId = null;

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onErrorStateChanged(boolean error) {
    }

    @Override
    public String getPageUrl() {
        // Without a base url the page url is empty. Otherwise the ids are appended with & when the
        // base already has a query, else with ?. Base a/list?x=1 with ids 2, 3 and 4 gives
        // a/list?x=1&tab_id=2&sort_id=3&rank_id=4, and a missing id is appended as null.
        if (this.baseUrl == null) {
            return "";
        } else {
            if (this.baseUrl.contains("?")) {
                return this.baseUrl + "&" + "tab_id=" + this.tabId + "&sort_id=" + this.sortId + "&rank_id=" + this.rankId;
            }
            return this.baseUrl + "?" + "tab_id=" + this.tabId + "&sort_id=" + this.sortId + "&rank_id=" + this.rankId;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.arguments != null) {
            this.baseUrl = this.arguments.getString("url");
            this.tabId = this.arguments.getString("tabId");
            this.sortId = this.arguments.getString("sortId");
            this.rankId = this.arguments.getString("rankId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backLayout.setVisibility(View.VISIBLE);
        webContainer.setVisibility(View.GONE);
        return view;
    }

}
