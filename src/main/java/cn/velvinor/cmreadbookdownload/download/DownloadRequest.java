/*
 * Plain input for BookDownloader.downloadBook, which requires non-empty bookId, transactionId and
 * url and copies the other fields into the result.
 */
package cn.velvinor.cmreadbookdownload.download;

import cn.velvinor.service.http.BookInfo;

public class DownloadRequest {
	public String url;
	public String bookId;
	public String cmBookId;
	public String chapterId;
	public String cmChapterId;
	public BookInfo bookInfo;
    public String transactionId;
	public String extra;
	public boolean bought = false;
	
	@Override
	public String toString() {
		return "bookId=" + bookId + " cmBookId=" + cmBookId + " chapterId=" + chapterId+ " cmChapterId=" + cmChapterId + " url=" + url;
	}
	 
}
