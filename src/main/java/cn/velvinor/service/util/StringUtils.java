package cn.velvinor.service.util;

public class StringUtils {

	/** Fills a format string from the app's resources (%s, %d...) with the values. */
	public static String stringSprintf(String format, Object... args) {
		return String.format(format, args);
	}
}
