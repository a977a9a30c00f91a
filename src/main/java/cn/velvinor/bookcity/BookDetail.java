/*
 * Plain data holder for a book's detail fields, with no behaviour of its own. Every field is
 * public except sourceFlag, which is package-private and so only reachable from
 * cn.velvinor.bookcity.
 */
package cn.velvinor.bookcity;

public class BookDetail {
	
	public String coverUrl;
	public String bookId;
	public String name;
	public String publisher; 
	public String category;
	public String language;
	public String author;
	public String info;
	public int status;
	public int fileSize;
	public int wordCount;
	public int order;
	public int chapterCount;
	int sourceFlag;
	public String bookStatus;//本书状态信息
	public String publishDate;
	public String chapterId;
	public String cmBookId;
	public String cmChapterId;
	/** 1 while the cover is downloading, 3 when it has none. */
	public int downloadState;
}
