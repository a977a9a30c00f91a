/*
 * Chooses the root directory for files on external storage and remembers it under the "rootpath"
 * key in PrefsUtil's default file, so later calls return the same location.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

	/**
	 * Order: the stored rootpath, then the first writable candidate from findWritableSdcard, then
	 * Environment's external storage directory. That last path is stored only when it does not
	 * contain "data/data".
	 */
	protected static File getRootDir(Context context) {
		File rootDir;
		String rootPath = PrefsUtil.getDefaultString(context, "rootpath");
		if (!rootPath.equals("")) {
			rootDir = new File(rootPath);
		} else {
			String mountPath = findWritableSdcard();
			if (!mountPath.equals("")) {
				PrefsUtil.putDefaultString(context, "rootpath", mountPath);
				rootPath = PrefsUtil.getDefaultString(context, "rootpath");
				rootDir = new File(rootPath);
			} else {
				rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				if (!rootPath.contains("data/data")) {
					PrefsUtil.putDefaultString(context, "rootpath", rootPath);
				}
				rootDir = new File(rootPath);
			}
		}

		return rootDir;
	}

	/**
	 * Returns the first candidate, in list order, that is an existing writable directory, or an
	 * empty string.
	 */
	protected static String findWritableSdcard() {
		String result = "";

		String[] roots = new String[] { "/sdcard", "/sdcard-ext", "/sdcard0", "/sdcard1", "/sdcard2", "/external_sd", "/flash", "/internal" };
		String[] arr = roots;
		int len = arr.length;

		for (int i = 0; i < len; i++) {
			String path = arr[i];
			File dir = new File(path);
			if (dir != null && dir.isDirectory() && dir.exists() && dir.canWrite()) {
				result = path;
				break;
			}
		}

		return result;
	}

}
