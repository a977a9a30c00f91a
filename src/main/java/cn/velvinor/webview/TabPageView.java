/*
 * One page of the "tab" screen type, built from one entry of the config's tabs array. It shows the
 * URL derived from that entry and returns that entry, not the whole page config, as its config
 * string.
 */
package cn.velvinor.webview;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

class TabPageView extends PageView {
    final TabPagerController owner;
    private final String url;
    private final JSONObject tabConfig;

    TabPageView(TabPagerController owner, Context context, Bundle savedInstanceState, WebContainer webContainer, String url, JSONObject tabConfig) {
        super(context, savedInstanceState, webContainer);
        this.owner = owner;
        this.url = url;
        this.tabConfig = tabConfig;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getPageConfig() {
        return tabConfig.toString();
    }
}
