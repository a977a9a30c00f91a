package cn.velvinor.webview;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final TabPagerController owner;

    PageChangeListener(TabPagerController owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        owner.onTabSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
