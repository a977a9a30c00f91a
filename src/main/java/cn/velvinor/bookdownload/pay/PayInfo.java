/*
 * Serializable purchase context that BookPayer attaches to launch intents and reads back in
 * handlePayResult. Its downloadInfo is the HTTP service type carrying pop, message, remain and
 * orders, not the download package's DownloadInfo.
 */
package cn.velvinor.bookdownload.pay;

import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.DownloadInfo;

import java.io.Serializable;

public class PayInfo implements Serializable {

    public String bookId;
    public String bookTitle;
    public String bookUrl;
    public String[] chapterIds;
    public String bookType;
    public String position;
    public String payData;
    public String rechargeNotice;
    public int storageType;
    public boolean isOffline;
    public boolean isBatch;
    public boolean isWholeBook;
    public boolean isShowDialog;
    public boolean isPaying = false;
    public DownloadInfo downloadInfo;
    public BookInfo bookInfo;

}
