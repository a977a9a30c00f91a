/*
 * Supplies what the tab strip and pager controller need from the hosting screen: context,
 * activity, pager, initial tab index, tab list, arguments, and a hook for the last tab.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public interface SettingTabHost {
	public Context getContext();

	public Activity getActivity();

	public NoScorllViewPager getPager();

	public int getSelectedIndex();

	public void onLastTabSelected();

	public ArrayList getTabs();

	public Bundle getBundle();

}
