/*
 * Contract between TabPagerController and the screen that hosts its pages. The controller reads
 * the config JSON string, the ViewPager and the Activity from it and toggles its tab toolbar. The
 * other methods cover refresh, navigation, progress, URL, title, script, share and report actions.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.support.v4.view.ViewPager;

public interface WebContainer {

    public void setRefreshEnabled(boolean enabled);

    public void setNavigationVisible(boolean visible);

    public void setProgressPercent(int percent);

    public void setUrl(String url);

    public void loadJavascript(String js);

    public void reload();

    public void setTitle(String title);

    public void onShareClicked();

    public void onReportClicked();

    public String getPageConfig();

    public void refreshContent();

    public ViewPager getViewPager();

    public Activity getActivity();

    int getTabCount();

    void showTabToolbar();

    void hideTabToolbar();
}
