package cn.velvinor.webreader.iyde.loader;

/** The book an .iyde package holds, as read from its OPF. */
public class BookRecord {
	public String bookId;
	public String name;
	public String author;
	public String status;
	public int starLevel;
	public int chapterCount;
}
