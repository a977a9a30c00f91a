/*
 * Owns the pages shown in the settings pager and keeps pager and tab selection in step. The
 * constructor builds the pages: a message-center page only when the login flag is set for the
 * current user, then the settings page last. Tab choices arrive through onTabSelected, which loads
 * a page on first visit and moves the pager. Swipes come back through PageChangeAdapter, which
 * calls notifyPageChanged to publish the index to observers. pages is shared with that adapter and
 * must keep the same order as the pager's views.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import cn.velvinor.login.LoginTipPrefs;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.tabview.view.adapter.ViewListAdapter;
import cn.velvinor.user.UserSession;

public class TabPagerController extends Observable implements TabSelectListener {
	private SettingTabHost tabHost;
	private PageStateListener stateListener;
	private NoScorllViewPager pager;
	private Context mContext;
	ArrayList pages;

	public TabPagerController(SettingTabHost host, PageStateListener listener) {
		this.tabHost = host;
		this.stateListener = listener;
		this.pager = tabHost.getPager();
		this.mContext = tabHost.getContext();
		pages = new ArrayList();
		setupPages();
	}

	private void setupPages() {


		// Drops leftover child views before the new adapter is set.
		if (pager.getChildCount() != 0)
			pager.removeAllViews();
		List views = new ArrayList();
		MessageCenterPage messageCenterPage = null;
		// Logged-in users get two pages, message center at 0 and settings at 1; others get only
		// settings at 0.
		if (LoginTipPrefs.isLoginFlag(UserSession.getUSER())) {
			if (tabHost != null) {
				messageCenterPage = new MessageCenterPage(
						tabHost.getActivity(), tabHost.getBundle(),
						stateListener);
			} else {
				messageCenterPage = new MessageCenterPage(tabHost.getActivity(),
						null, stateListener);
			}
		}

		SoftwareSettingView softwareSettingsPage;
		if (tabHost != null) {
			softwareSettingsPage = new SoftwareSettingView(mContext, tabHost.getBundle());
		} else {
			softwareSettingsPage = new SoftwareSettingView(mContext, null);
		}
		if (messageCenterPage != null) {
			pages.add(messageCenterPage);
			views.add(messageCenterPage.getView());
		}
		pages.add(softwareSettingsPage);
		views.add(softwareSettingsPage.getView());
		
		pager.setAdapter(new ViewListAdapter(views));
		pager.setOnPageChangeListener(new PageChangeAdapter(this));
	}

	public void notifyPageChanged(int index) {
		// setChanged must come first, or Observable.notifyObservers does nothing.
		this.setChanged();
		this.notifyObservers(index);
	}

	@Override 
	public void onTabSelected(int selectedIndex) {
		if (pages != null) {
			// Clamps the same way PageChangeAdapter does; with one page, index 1 becomes 0.
			if (selectedIndex >= pages.size()) 
				selectedIndex = pages.size() - 1;
			if (pages.get(selectedIndex) != null
					&& !((BaseTabView) pages.get(selectedIndex)).isLoaded())
				((BaseTabView) pages.get(selectedIndex)).loadData();
			
			
		}
		// Passing false switches pages without the smooth-scroll animation.
		pager.setCurrentItem(selectedIndex, false);
	}

	public BaseTabView getCurrentPage() {
		// Works only while pages and the pager adapter share the same order.
		return (BaseTabView) pages.get(getCurrentIndex());
	}

	public int getCurrentIndex() {
		return pager.getCurrentItem();
	}
}
