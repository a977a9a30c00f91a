package cn.velvinor.webreader.model;

/**
 * One chapter of an epub book, in reading (spine) order.
 */
public class ChapterItem {
	public String chapterId;
	public String label;
	/** Indent of a nested table-of-contents entry. */
	public String prefix = "";
	/** Absolute path of the chapter file. */
	public String filePath;
	public int index;
}
