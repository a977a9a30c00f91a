/*
 * Reacts to page swipes. It loads the selected page's data the first time that page is shown, then
 * has the controller publish the index to its observers.
 */
package cn.velvinor.ui.softwaresetting;

import android.support.v4.view.ViewPager;

import cn.velvinor.maintab.view.BaseTabView;

class PageChangeAdapter implements ViewPager.OnPageChangeListener {
		final TabPagerController owner;

		PageChangeAdapter(TabPagerController owner) {
			this.owner = owner;
		}

		@Override 
		public void onPageSelected(int index) {

			if (owner.pages != null) {
				// Clamps an out-of-range index to the last page. For example, index 2 with two
				// pages becomes 1, and observers receive that clamped value.
				if (index >= owner.pages.size()) 
					index = owner.pages.size() - 1;
				if (owner.pages.get(index) != null
						&& !((BaseTabView) owner.pages.get(index)).isLoaded())
					((BaseTabView) owner.pages.get(index)).loadData();
			}
			owner.notifyPageChanged(index);
		}

		@Override 
		public void onPageScrollStateChanged(int state) {
		}

		@Override 
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
