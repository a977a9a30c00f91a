package cn.velvinor.filescan;

import java.util.Collections;

/** Test access to the file selector's import of a list of found files. */
public class ImportAll {
	public static void run(ShelfUtils page, String path) {
		ShelfUtils.importFiles(page, Collections.singletonList(path));
	}
}
