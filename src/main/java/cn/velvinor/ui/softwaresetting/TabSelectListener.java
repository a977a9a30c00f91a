/*
 * SettingTabsFragment calls this with every selected tab index except the last.
 */
package cn.velvinor.ui.softwaresetting;

public interface TabSelectListener {
	public void onTabSelected(int selectedIndex);
}
