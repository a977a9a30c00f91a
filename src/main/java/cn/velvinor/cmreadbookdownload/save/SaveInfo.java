/*
 * Input to BookSaver: bookInfo must be non-null for addBookToShelf to act, and saveBook requires a
 * non-empty filePath.
 */
package cn.velvinor.cmreadbookdownload.save;

import cn.velvinor.service.http.BookInfo;

public class SaveInfo {
	
	public String bookId;
	public String cmBookId;
	public String chapterId;
	public String cmChapterId;
	public BookInfo bookInfo;
	
	public String filePath; //需要解析保存的文件路径
	
	public boolean bought = false;
	public int order;
}
