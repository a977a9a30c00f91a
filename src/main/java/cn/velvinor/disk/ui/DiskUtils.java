package cn.velvinor.disk.ui;

import android.content.Context;

import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.user.UserSession;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 网盘文件的工具：能导入的格式、下载状态（0 排队，1 下载中，-1 结束）、本地是否已有、时间换算。
 */
public class DiskUtils {
	private static final String[] SUPPORTED = { ".txt", ".epub", ".pdf", ".umd", ".iyd", ".iyd2", ".iydt", ".iyde" };
	private static final Map<String, Integer> states = new HashMap<String, Integer>();

	public static boolean isSupportedFile(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase(Locale.US);
		for (String ext : SUPPORTED) {
			if (lower.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	// 启动时：上次运行的下载状态都已失效
	public static synchronized void init() {
		states.clear();
	}

	public static synchronized void setDownloadState(Context context, String path, int state, String diskType) {
		states.put(diskType + ":" + path, state);
	}

	// 没有记录时为 -1
	public static synchronized int checkPathStatus(String path, String diskType) {
		Integer state = states.get(diskType + ":" + path);
		return state == null ? -1 : state;
	}

	// 1：本地已有该文件（按路径），或该文件正在下载（按 md5 等键）；0：没有
	public static int getLocalState(Context context, String key) {
		if (key == null) {
			return 0;
		}
		if (new File(key).exists()) {
			return 1;
		}
		synchronized (DiskUtils.class) {
			for (Map.Entry<String, Integer> e : states.entrySet()) {
				if (e.getKey().endsWith(":" + key) && e.getValue() != -1) {
					return 1;
				}
			}
		}
		return 0;
	}

	public static boolean isBookInShelf(Context context, String fileId) {
		return fileId != null && new BookDao().hasBook(context, fileId, UserSession.getUSER());
	}

	private static long parse(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return 0;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	// 新浪微盘（Dropbox 式）时间，如 "Wed, 16 Dec 2026 09:00:00 +0000"
	public static long convertDropboxTime(String text) {
		return parse(text, "EEE, dd MMM yyyy HH:mm:ss Z");
	}

	// 金山快盘时间，如 "2026-12-16 09:00:00"
	public static long convertKuaipanTime(String text) {
		return parse(text, "yyyy-MM-dd HH:mm:ss");
	}
}
