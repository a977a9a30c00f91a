/*
 * Caller's request to downloadPackage: local and SDK ids, the download mode flags, and the ref
 * sent with network requests. downloadPackage replaces its bookInfo and may advance its chapter
 * ids.
 */
package cn.velvinor.cmreadbookdownload.download2;

import cn.velvinor.service.http.BookInfo;

public class PackageInfo {

	public String bookId;
	public int order;
	public String chapterId;
	public String orderType;
	public String subscribeType;
	public boolean hasDownloadUrl;
	public boolean isDownloadAll;
	public boolean purchased = false;
	
	public int retryCount = 0;
	public boolean isEndPage = false;
	public boolean isBeginPage = false;
	public boolean isDownloadCurChapter = true;
	
	public String cmBookId;
	public String cmChapterId;
	
	public String ref = "";
	
	public BookInfo bookInfo;
}
