/*
 * Handles status intents for the whole-book download that WebBridge.downloadCmAllChapters starts
 * through CMBookDownloadService and registers in the activity's mDownloadHashMap under the book
 * id. For each intent it first looks up the local book record and sends the subscription
 * broadcast, whatever the status. Failure (1) and cancel (11) clear the downloading and pay-needed
 * flags that downloadCmAllChapters checks before it starts. Status 4 puts the book on the shelf,
 * inserts a summary row if the database has none, refreshes the shelf and stores the download id.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Intent;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookSummary;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;

class ChapterDownloadStatusListener implements DownloadCallback {
    private final String bookId;
    final WebBridge bridge;
    private final String cmBookId;

    ChapterDownloadStatusListener(WebBridge webBridge, String bookId, String cmBookId) {
        this.bridge = webBridge;
        this.bookId = bookId;
        this.cmBookId = cmBookId;
    }

    @Override
    public void handleIntent(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        // Looked up before the switch so the failure toast can name the book; it is null when the
        // book has no local row.
        BookInfo bookInfo = this.bridge.getBookInfo(this.bookId);
        // Sent before the status is examined, so it also goes out for statuses the switch ignores.
        this.bridge.sendCmSubscribeBroadcast(this.bridge.mContext);
        switch (status) {
            case 1:
                WebBridge.logDebug("cmDownloadAllChapter: BookDownLoadUtil.STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
                if (bookInfo != null) {
                    ToastUtil.makeText(StringUtils.stringSprintf(this.bridge.mContext.getString(2131362536), bookInfo.name), 0).show();
                }
                ((IydBaseActivity) this.bridge.mContext).dismissLoading();
                // Clearing both flags lets a later obletec_download_all_chapters request pass the
                // isDownloading and isPayNeeded checks in downloadCmAllChapters.
                BookDownLoadUtil.setDownloading(this.bookId, false);
                BookDownLoadUtil.setPayNeeded(this.bookId, false);
                break;
            case 4:
                WebBridge.logDebug("cmDownloadAllChapter: BookDownLoadUtil.STATUS_FIRST_PACKAGE_DOWNLOAD_START");
                // getSerializableExtra returns null when the extra is absent; the value goes to
                // the shelf as it is, and only the toast below checks it for null.
                BookInfo serializabBookInfo = (BookInfo) intent.getSerializableExtra("bookInfo");
                ((IydBaseActivity) this.bridge.mContext).mDownloadHashMap.remove(this.bookId);
                ShelfHelper.addPurchasedBookToShelf(serializabBookInfo);
                BookDao bookDao = new BookDao();
                BookSummary bookSummary = new BookSummary();
                bookSummary.bookId = this.bookId;
                bookSummary.cmBookId = this.cmBookId;
                // The summary is inserted only when no row exists for this book and the current
                // user, so a repeated status 4 does not insert it a second time.
                if (bookDao.queryBook(this.bridge.mContext, this.bookId, UserSession.getUSER()) == null) {
                    bookDao.insertBookSummary(this.bridge.mContext, bookSummary);
                }
                if (ComBinedBookShelfView.instance != null) {
                    ComBinedBookShelfView.instance.refreshBook(this.bookId);
                }
                // -1 is the default for a missing extra, so a download id is saved only when the
                // intent carries one.
                long downloadId = intent.getLongExtra("downloadId", -1);
                if (downloadId != -1) {
                    ShelfHelper.saveDownloadId(this.bridge.mContext, this.bookId, downloadId);
                }
                ShelfHelper.sendShelfRefresh(this.bridge.mContext, true);
                if (serializabBookInfo != null) {
                    ToastUtil.makeText(2131362548, 1).show();
                }
                ((IydBaseActivity) this.bridge.mContext).dismissLoading();
                break;
            case 11:
                WebBridge.logDebug("cmDownloadAllChapter: STATUS_CANCEL_DOWNLOAD");
                ((IydBaseActivity) this.bridge.mContext).dismissLoading();
                BookDownLoadUtil.setDownloading(this.bookId, false);
                BookDownLoadUtil.setPayNeeded(this.bookId, false);
                break;
            default:
        }
    }
}
