package cn.velvinor.service.http;

import java.io.Serializable;

/** One chapter of a book's chapter list from the service, and its local download state. */
public class ChapterInfo2 implements Serializable {
	public String bookId;
	public String cmBookId;
	public String chapterId;
	public String cmChapterId;
	public String cId;
	public String labId;
	public String sourceId;
	public String name;
	public String content;
	public int order;
	public int packOrder;
	public int isFree;
	public int freeFlag;
	public String bookType;
	public int cached;
	public int downloaded;
	public float price;
	public long chapterWords;
	public long fileSize;
	public boolean needFee;
}
