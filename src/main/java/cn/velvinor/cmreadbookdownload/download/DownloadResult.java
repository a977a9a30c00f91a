/*
 * One instance per download, created by BookDownloader and updated in place by
 * DownloadStateListener; the callback receives this same object on every change.
 */
package cn.velvinor.cmreadbookdownload.download;

import cn.velvinor.service.http.BookInfo;

public class DownloadResult {

	// 0 started, 1 downloading, 2 succeeded, 3 failed, 4 pending, 5 restarted
	public int status;
	
	public long downloadedBytes; //已经下载的字节数
	public long totalBytes; //总共的字节数
	public long startOffset;
	public int progress;
	
	public String filePath; //下载图书的文件路径
	public String bookId;
	public String cmBookId;
	public String chapterId; 
	public String cmChapterId;
	public BookInfo bookInfo;
	public String extra;
    public String transactionId ;
	public boolean bought = false;
	public int order;
	
	/**
	 * Raised after each re-enqueue; retrying stops once it reaches 2.
	 */
	public int retryCount = 0;
	public long downloadId = -1L;
	public String msg;

}
