/*
 * Builds and drives a pager of web pages from a JSON page config supplied by the container. The
 * constructor attaches a PageChangeListener to the container's ViewPager, parses the config and
 * calls buildTabs. For screenType "tab", buildTabs creates one TabPageView per tabs entry; for
 * "button", it creates one ButtonPageView. Pages, pageUrls and the adapter's view list are kept in
 * the same order. Selecting a page, by swipe or by onTabSelected, hides the keyboard, moves the
 * pager, sets the container's tab toolbar from the page, and activates and resumes that page.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.tabview.view.adapter.ViewListAdapter;

public class TabPagerController implements TabSelectListener {

    /**
     * Stays null if the container's config string is not valid JSON; buildTabs then adds no pages
     * and sets no adapter. ButtonPageView reads this field directly.
     */
    JSONObject pageConfig;
    private WebContainer container;
    private Context mContext;
    private ViewPager pager;
    /**
     * Raw list of PageView objects whose index matches the pager position; finalize sets it to
     * null.
     */
    private ArrayList pages;
    private ArrayList pageUrls;

    public TabPagerController(WebContainer container) {
        this.container = container;
        pager = this.container.getViewPager();
        pager.setOnPageChangeListener(new PageChangeListener(this));
        mContext = this.container.getActivity();

        try {
            pageConfig = new JSONObject(this.container.getPageConfig());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must exist before buildTabs runs, since buildTabs appends one URL per page.
        pageUrls = new ArrayList();
        buildTabs();
    }

    private void buildTabs() {
        if (pageConfig != null) {
            // A fresh list replaces any earlier pages, and old pager children are removed so only
            // the new views remain.
            setPages(new ArrayList());
            if (pager.getChildCount() != 0) {
                pager.removeAllViews();
            }
            List list=new ArrayList();
            // 添加ViewPager
            // 设置选项卡
            try {
                // screenType is required: if it is missing, getString throws into the catch below
                // and no adapter is set. A value other than "tab" or "button" sets an adapter with
                // no views.
                String type = pageConfig.getString("screenType");
                String ref=pageConfig.optString("ref","");
                if (type.contentEquals("tab")) {
                    JSONArray tabs = pageConfig.getJSONArray("tabs");
                    for (int ti = 0; ti < tabs.length(); ti++) {
                        JSONObject tab = tabs.getJSONObject(ti);
                        // A tab with no url passes an empty string, to which the shared ref is
                        // still appended.
                        String url = ServiceRequests.appendRefParam(tab.optString("url"), ref);
                        Log.v(AppStoragePaths.buildTraceTag("baobiao"),"ref="+pageConfig.optString("ref",""));
                        pageUrls.add(url);
                        // savedInstanceState is null because every page is built fresh here.
                        PageView pageView = new TabPageView(this,
                                mContext, null, container, url, tab);
                        list.add(pageView.getView());
                        getPages().add(pageView);

                    }
                }else if(type.contentEquals("button")) {
                    String url=pageConfig.optString("url","");
                    url=ServiceRequests.appendRefParam(url, ref);
                    Log.v(AppStoragePaths.buildTraceTag("baobiao"),"ref="+pageConfig.optString("ref","")+"\nurl="+url);
                    pageUrls.add(url);
                    PageView pageView = new ButtonPageView(this,
                            mContext, null, container, url);
                    list.add(pageView.getView());
                    getPages().add(pageView);
                }

                // Views are added in the same order as pages, so pager position i shows
                // pages.get(i).
                pager.setAdapter(new ViewListAdapter(list));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTabSelected(int index) {
        // Only the upper bound is checked, so callers must pass a non-negative index.
        if (getPages() != null && index < getPages().size()) {
            hideKeyboard();
                pager.setCurrentItem(index, false);
                // Toolbar visibility follows the page's showsTabToolbar; the null checks guard
                // only the container calls.
                if (((PageView) getPages().get(index)).showsTabToolbar()) {
                    if(container!=null) {
                        container.showTabToolbar();
                    }
                } else {
                    if (container != null) {
                        container.hideTabToolbar();
                    }
                }
            ((PageView) getPages().get(index)).activate();
            ((PageView) getPages().get(index)).onResume();
        }
    }

    @Override
    public void finalize() {
        if (getPages() != null && getPages().size() > 0) {
            for (int i = 0; i < getPages().size(); i++) {
                PageView pageView = ((PageView) getPages().get(i));
            }
            getPages().clear();
            setPages(null);
            pager.removeAllViews();
            pager = null;
        }
    }

    /**
     * Must not be called after finalize has nulled the pager.
     */
    public int getCurrentIndex() {
        return pager.getCurrentItem();
    }

    /**
     * Indexes at or past the page count are ignored, and any exception from the page is swallowed.
     */
    public void loadUrl(int index, String url) {
        try {
            if (getPages() != null && index < getPages().size()) {
                PageView pageView = (PageView) getPages().get(index);
                pageView.loadUrl(url);
            }
        } catch (Exception e) {

        }
    }

    public void hideKeyboard() {
        // The context comes from container.getActivity(), which makes the cast hold; nothing
        // happens when no view has focus.
        View view = ((Activity) mContext).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setPages(ArrayList pages) {
        this.pages = pages;
    }

    /**
     * Uses the pager position as an index into pages, which relies on the adapter order matching
     * the page list.
     */
    public PageView getCurrentPage() {
        return (PageView) getPages().get(getCurrentIndex());
    }

    public ArrayList getPages() {
        return pages;
    }
}
