/*
 * A single page for the "button" screen type. It shows the URL it was built with, and it reports
 * the controller's whole page config as its own config instead of a per-tab object.
 */
package cn.velvinor.webview;

import android.content.Context;
import android.os.Bundle;

class ButtonPageView extends PageView {

    final TabPagerController owner;
    private final String url;

    ButtonPageView(TabPagerController owner, Context context, Bundle savedInstanceState, WebContainer webContainer, String url) {
        super(context, savedInstanceState, webContainer);
        this.owner = owner;
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getPageConfig() {
        return owner.pageConfig.toString();
    }
}
