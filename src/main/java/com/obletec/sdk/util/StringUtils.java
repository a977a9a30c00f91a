package com.obletec.sdk.util;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Book type from a file type: a number is taken as it is ("1" gives 1), otherwise the
	 * extension decides (meb 1, epub 2, txt 3, pdf 6). Anything else is 0.
	 */
	public static int getBookType(String ext) {
		if (isEmpty(ext)) {
			return 0;
		}
		String type = ext.trim().toLowerCase();
		if (type.startsWith(".")) {
			type = type.substring(1);
		}
		try {
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
		}
		if ("meb".equals(type)) {
			return 1;
		} else if ("epub".equals(type)) {
			return 2;
		} else if ("txt".equals(type)) {
			return 3;
		} else if ("pdf".equals(type)) {
			return 6;
		}
		return 0;
	}
}
