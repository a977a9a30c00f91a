/*
 * Mutable request and progress record shared by the caller, BookSaver and IydeStatusListener;
 * status stays -1 until progress sets 0 or success sets 1.
 */
package cn.velvinor.bookdownload.save;

import cn.velvinor.service.http.BookInfo;

public class SaveInfo {
	public int workDir = 0;
	public boolean saved;
	public String bookId;
	public String pathName;
	public String url;
	public BookInfo bookInfo;
	public int progress;
	public boolean downloading;
	public String msg;
	public int status = -1;
}
