package cn.velvinor.webreader.menu;

import cn.velvinor.app.ReadingJoyApp;

/** Web reader menu settings kept in sysConfig. */
public class MenuSettings {
	public static boolean isFullScreen() {
		return ReadingJoyApp.iydSysConfig.getBoolean("WebReader_FullScreen", false);
	}
}
