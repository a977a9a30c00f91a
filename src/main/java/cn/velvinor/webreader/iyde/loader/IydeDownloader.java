package cn.velvinor.webreader.iyde.loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.content.Context;

import cn.velvinor.webreader.iyde.info.IydeBook;
import cn.velvinor.webreader.iyde.info.IydeBookFactory;

/**
 * Unpacks an .iyde package (a zipped epub) into a book directory on a worker thread and reports
 * to its IydeListener.
 */
public class IydeDownloader {
	public static final String S_END = "end";
	private static IydeDownloader instance;

	private IydeDownloader() {
	}

	public static synchronized IydeDownloader getInstance(Context context) {
		if (instance == null)
			instance = new IydeDownloader();
		return instance;
	}

	/** Unpacks path into dir (over files there when overwrite); the listener hears "end". */
	public void unpack(final String path, final String dir, final boolean overwrite, final IydeListener listener) {
		new Thread() {
			@Override
			public void run() {
				BookRecord record = null;
				IydeBook book = IydeBookFactory.load(path, null);
				if (book != null && unzip(path, dir, overwrite, listener))
					record = book.record;
				if (listener != null)
					listener.onStatus(S_END, record);
			}
		}.start();
	}

	public static boolean unzip(String zipPath, String dir) {
		return unzip(zipPath, dir, true, null);
	}

	static boolean unzip(String zipPath, String dir, boolean overwrite, IydeListener listener) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			File root = new File(dir);
			String rootPath = root.getCanonicalPath() + File.separator;
			int max = zip.size(), done = 0;
			byte[] buf = new byte[8192];
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				File out = new File(root, entry.getName());
				if (!out.getCanonicalPath().startsWith(rootPath))
					continue;
				if (entry.isDirectory()) {
					out.mkdirs();
				} else if (overwrite || !out.exists()) {
					out.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					try {
						FileOutputStream os = new FileOutputStream(out);
						try {
							for (int n; (n = in.read(buf)) > 0;)
								os.write(buf, 0, n);
						} finally {
							os.close();
						}
					} finally {
						in.close();
					}
				}
				if (listener != null)
					listener.onProgress(max, ++done);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			try {
				if (zip != null)
					zip.close();
			} catch (Exception ignored) {
			}
		}
	}
}
