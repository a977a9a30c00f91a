/*
 * Filled by BookSaver's handlers and passed to onSaveSuccess; its url is copied into the shelf row
 * when a book is added or updated.
 */
package cn.velvinor.cmreadbookdownload.save;

import cn.velvinor.service.http.BookInfo;

public class SaveResult {
	
	// 1 saved, 2 failed
	public int status;
	
	public String bookId;
	public String cmBookId;
	public String chapterId;
	public String cmChapterId;
	public BookInfo bookInfo;
	
	public String url;
	
	public boolean bought = false;
	public String msg;
	public int progress;

}
