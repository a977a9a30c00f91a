// Stand-in for the reading engine's file helper (maker's library com.velvinor.readeriyd): deletes a
// file, or a folder with everything in it.
package com.velvinor.readeriyd.util;

import java.io.File;

public class FileDeleter {
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
