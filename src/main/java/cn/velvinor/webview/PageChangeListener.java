/*
 * Forwards ViewPager page selection to the controller's onTabSelected. A swipe therefore hides the
 * keyboard, sets the tab toolbar and activates the new page; scroll callbacks are ignored.
 */
package cn.velvinor.webview;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final TabPagerController owner;

    PageChangeListener(TabPagerController owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        owner.onTabSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
