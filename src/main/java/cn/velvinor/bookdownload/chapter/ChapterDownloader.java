package cn.velvinor.bookdownload.chapter;

import cn.velvinor.app.ReadingJoyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a single chapter file on its own thread, one at a time; can be used as a singleton.
 */
public class ChapterDownloader {
	private static ChapterDownloader instance;
	private HttpURLConnection connection;

	static void log(String msg) {
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "ChapterDownloader " + msg, false);
	}

	public static synchronized ChapterDownloader getInstance() {
		if (instance == null) {
			instance = new ChapterDownloader();
		}
		return instance;
	}

	/**
	 * Saves info.url to info.filePath and reports on the download thread.
	 */
	public void downloadChapter(final ChapterInfo2 info, final ChapterDownloadListener listener) {
		new Thread() {
			public void run() {
				if (fetch(info)) {
					listener.onChapterDownloadFinished(info);
				} else {
					listener.onChapterDownloadFail(info);
				}
			}
		}.start();
	}

	private boolean fetch(ChapterInfo2 info) {
		log("fetch " + info.url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(info.url).openConnection();
			synchronized (this) {
				connection = conn;
			}
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			File file = new File(info.filePath);
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			log("fetch failed " + e);
			return false;
		} finally {
			synchronized (this) {
				connection = null;
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Drops the connection of the chapter being fetched, which then reports a failure.
	 */
	public synchronized void cancelNetConnect() {
		log("cancelNetConnect");
		if (connection != null) {
			connection.disconnect();
		}
	}
}
