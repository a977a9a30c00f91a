package cn.velvinor.bookdownload.chapter;

import cn.velvinor.service.http.BookInfo;

/**
 * One chapter file to fetch: where from, where to, and for which book.
 */
public class ChapterInfo2 {
	public String bookId;
	public String chapterId;
	public String url;
	public String filePath;
	public BookInfo bookInfo;
	public int storageType;
	public String msg;
}
