package cn.velvinor.webreader.menu;

/** Whether the default top padding was applied to the web reader once in this process. */
public class MenuConfig {
	private static boolean topPaddingApplied;

	public static boolean isTopPaddingApplied() {
		return topPaddingApplied;
	}

	public static void setTopPaddingApplied(boolean applied) {
		topPaddingApplied = applied;
	}
}
