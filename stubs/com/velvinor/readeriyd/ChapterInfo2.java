// Stand-in for the reading engine's chapter entry (maker's library com.velvinor.readeriyd): one
// table-of-contents row, with its byte offset in a plain-text book or its file in an iyd2 book.
package com.velvinor.readeriyd;

public class ChapterInfo2 {
	public String chapterId;
	public String title;
	public String fileName;
	public int index;
	public long startOffset;
	public long offset;
	public boolean downloaded = true;

	public ChapterInfo2(String chapterId, String title, int index, long offset) {
		this.chapterId = chapterId;
		this.title = title;
		this.index = index;
		this.startOffset = offset;
		this.offset = offset;
		this.fileName = chapterId;
	}
}
