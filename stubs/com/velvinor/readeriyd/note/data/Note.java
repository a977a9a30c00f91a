// Stand-in for the reading engine's note (maker's library com.velvinor.readeriyd): a highlighted
// passage of a chapter with its colour and the text the reader wrote for it.
package com.velvinor.readeriyd.note.data;

public class Note {
	public int id = -1;
	public String chapterId;
	public long start;
	public long end;
	public int color;
	public String text;
	public String remark;
}
