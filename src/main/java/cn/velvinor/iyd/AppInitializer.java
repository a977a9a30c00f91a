package cn.velvinor.iyd;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size, density and the database folder, read from a Context by init. Before the first init
 * the sizes are 0, so dpToPx returns 0 and callers fall back to their own pixel values.
 */
public class AppInitializer {
	private static final String DB_NAME = "search.db";
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float density = 0;
	private static String dbDir;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
		dbDir = context.getDatabasePath(DB_NAME).getParent();
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int dpToPx(int dp) {
		return (int) (dp * density + 0.5f);
	}

	public static String getDbDir() {
		return dbDir;
	}

	public static String getDbName() {
		return DB_NAME;
	}
}
