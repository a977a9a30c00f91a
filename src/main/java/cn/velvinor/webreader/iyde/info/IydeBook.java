package cn.velvinor.webreader.iyde.info;

import cn.velvinor.webreader.iyde.loader.BookRecord;

/** What an .iyde package tells before it is unpacked: its book, cover file and metadata. */
public class IydeBook {
	public BookRecord record;
	/** The cover image extracted to the cover folder, or "" when there is none. */
	public String coverPath = "";
	/** The package's "cmbookid" meta: the book's id on the CM store, or "". */
	public String metadata = "";
}
