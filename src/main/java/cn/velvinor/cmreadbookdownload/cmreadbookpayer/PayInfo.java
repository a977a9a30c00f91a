/*
 * Serializable holder for one payment request passed to BookPayer.payBook. flag selects a chapter
 * or download subscription, and isContinue and isBeginPage choose the path; both start out false.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import java.io.Serializable;

import cn.velvinor.service.http.BookInfo;

public class PayInfo implements Serializable {
	public String fee, bookId, chapterId, contentId, contentChapterId, flag;
	public BookInfo bookInfo;
	public boolean isBeginPage;
	public boolean isContinue;
	public boolean autoSubscribe;
	public boolean downloadAllChapters;

	public PayInfo() {
		isBeginPage = false;
		isContinue = false;
	}
}
