/*
 * Outcome that handlePayResult hands to PayListener: book fields copied from PayInfo, plus status,
 * resultCode 101 to 104 or 0, messageId 158 or 193, and an SMS result or error message depending
 * on the branch taken.
 */
package cn.velvinor.bookdownload.pay;

import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.DownloadInfo;

public class PayResult {

    public String bookId;
    public String bookTitle;
    public String bookUrl;
    public String[] chapterIds;

    public String smsResult;
    public boolean isBatch; // true: 批量
    public boolean isOffline;
    public boolean isWholeBook;
    public int storageType;
    public String msg;
    public String position;
    public String bookType;
    public String filePath;
    public int messageId;
    public String action;
    public String type;
    public int status; // 0: 出错 1: 付费成功 2: 取消或失败
    public int resultCode;

    public DownloadInfo downloadInfo;
    public BookInfo bookInfo;

}
