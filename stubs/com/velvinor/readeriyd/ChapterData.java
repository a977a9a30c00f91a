// Stand-in for the reading engine's position record (maker's library com.velvinor.readeriyd): a
// place in a book (chapter and byte point) as read, bookmarked (type 0..3), or saved as the
// reading position (type 102); PDF bookmarks use type 100.
package com.velvinor.readeriyd;

public class ChapterData {
	/** The row id of a stored bookmark or note. */
	public int id;
	public String bookId;
	public String fileRoot;
	public String chapterId;
	public int chapterIndex;
	public String chapterName;
	public String title;
	public String desc;
	public String remark;
	public long localCreateTime;
	public long point;
	public long offset;
	public long length;
	public long selectStartPos;
	public int type;
	public String chapterIdCloud;
	public long pointCloud;
	public long startTime;
	public long cloudStartTime;
	public long lastModified;
	public int pageIndex;
	public int displayIndex;
	public int pageCount;

	public ChapterData(String bookId, int chapterIndex, String chapterName, String desc, long localCreateTime) {
		this.bookId = bookId;
		this.fileRoot = bookId;
		this.chapterIndex = chapterIndex;
		this.chapterName = chapterName;
		this.title = chapterName;
		this.desc = desc;
		this.localCreateTime = localCreateTime;
	}
}
