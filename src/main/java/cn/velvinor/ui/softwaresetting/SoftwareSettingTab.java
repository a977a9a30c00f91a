package cn.velvinor.ui.softwaresetting;

/**
 * One tab of the settings screen's tab strip: its title and icon.
 */
public class SoftwareSettingTab {
	public String title;
	public int iconRes;

	public SoftwareSettingTab(String title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}
}
