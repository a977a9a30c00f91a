package cn.velvinor.filescan;

import java.util.HashSet;

/**
 * The paths a FileQuery has found.
 */
class FileSet extends HashSet {
	final FileQuery query;

	FileSet(FileQuery query) {
		this.query = query;
	}
}
