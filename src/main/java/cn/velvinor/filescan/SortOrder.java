package cn.velvinor.filescan;

/**
 * Orders of the scanned file list.
 */
public enum SortOrder {
	size_asc, size_desc, date_asc, date_desc, name_asc, name_desc, path, type
}
