package cn.velvinor.webreader.reader;

/** A chapter's title and its 1-based order among count chapters. */
public class ChapterInfo2 {
	public String title;
	public int order;
	public int count;
}
