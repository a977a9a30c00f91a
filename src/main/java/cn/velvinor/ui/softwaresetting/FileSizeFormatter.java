package cn.velvinor.ui.softwaresetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * File sizes for the settings page and the file lists: readable size text, the size of a folder,
 * clearing a cache folder, and saving a picture from a URL.
 */
public class FileSizeFormatter {

	/** Readable size: 512 gives "512B", 1536 gives "1.50KB", 3145728 gives "3.00MB". */
	public static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** Bytes of a file, or of every file under a folder. */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	public static float toKilobytes(long size) {
		return size / 1024f;
	}

	/** Deletes everything inside the folder, keeping the folder itself. */
	public static void clearDir(String path) {
		File[] children = new File(path).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				clearDir(child.getPath());
			}
			child.delete();
		}
	}

	/** Saves what url points at to savePath; true when the whole file was written. */
	public static boolean downloadTo(String url, String savePath) {
		HttpURLConnection conn = null;
		File target = new File(savePath);
		try {
			target.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(target)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
			return true;
		} catch (Exception e) {
			target.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
