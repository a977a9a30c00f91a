/*
 * Mutable state of one download task. downloadPackage creates it, and the reply handlers fill in
 * the chapter content, the download URL data, the purchase result and the subscribeType that
 * TokenHandler uses to pick which request to replay.
 */
package cn.velvinor.cmreadbookdownload.download2;

import cn.velvinor.service.http.BookInfo;

 public class DownloadResult {

	 	public String bookId;
		public String name;
		public int order;
		public String chapterId;
		public String orderType;
		public String subscribeType;
		public boolean isDownloadAll;
		public boolean hasDownloadUrl;
		public String url;
		public String transactionId;
		public long size;
		public String mimeType;
		public String contentJson;
		public String extraInfo;
		public int retryCount = 0;
		
		
		public boolean isBeginPage = false;
		public boolean purchased = false;
		
		public String cmBookId;
		public String cmChapterId;
		public String chapterName;
		public String ref = "";
		public BookInfo bookInfo;
}
