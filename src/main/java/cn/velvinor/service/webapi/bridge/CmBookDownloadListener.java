/*
 * Handles status intents for the download that WebBridge.downloadAllChapters starts through
 * BookDownloadService and registers in the activity's mDownloadHashMap under the book id. On
 * failure (1) it shows a toast that names the book when a local record exists and a generic
 * message otherwise. On status 4 it files the book either with MemberBookUtil or on the shelf,
 * depending on the work directory type, then refreshes the shelf views and saves any download id.
 * Status 11 only hides the loading view.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Intent;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.service.http.BookInfo;

class CmBookDownloadListener implements DownloadCallback {
    final private String bookId;
	final WebBridge bridge;

    CmBookDownloadListener(WebBridge webBridge, String bookId) {
    	this.bridge = webBridge;
        this.bookId = bookId;
    }

    @Override
    public void handleIntent(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        // Read before the switch, so the database lookup runs for every intent even though only
        // status 1 uses the result.
        BookInfo bookInfo = this.bridge.getBookInfo(this.bookId);
        switch (status) {
            case 1:
                if (bookInfo != null) {
                    ToastUtil.makeText(StringUtils.stringSprintf(this.bridge.mContext.getString(2131362536), bookInfo.name), 0).show();
                } else {
                    ToastUtil.makeText(2131362102, 0).show();
                }
                ((IydBaseActivity) this.bridge.mContext).dismissLoading();
                break;
            case 4:
                BookInfo serializabBookInfo = (BookInfo) intent.getSerializableExtra("bookInfo");
                ((IydBaseActivity) this.bridge.mContext).mDownloadHashMap.remove(this.bookId);
                // getWorkDirType returns 1 while the user's subscription is active, so subscribers
                // get the book through MemberBookUtil instead of the purchased shelf.
                if (this.bridge.getWorkDirType() == 1) {
                    MemberBookUtil.addBook(serializabBookInfo);
                } else {
                    ShelfHelper.addPurchasedBookToShelf(serializabBookInfo);
                }
                if (ComBinedBookShelfView.instance != null) {
                    ComBinedBookShelfView.instance.refreshBook(this.bookId);
                }
                // -1 marks a missing extra; only a real id is stored.
                long downloadId = intent.getLongExtra("downloadId", -1);
                if (downloadId != -1) {
                    ShelfHelper.saveDownloadId(this.bridge.mContext, this.bookId, downloadId);
                }
                ShelfHelper.sendShelfRefresh(this.bridge.mContext, true);
                if (serializabBookInfo != null) {
                    ToastUtil.makeText(StringUtils.stringSprintf(this.bridge.mContext.getString(2131362534), serializabBookInfo.name), 0).show();
                }
                ((IydBaseActivity) this.bridge.mContext).dismissLoading();
                break;
            case 11:
                ((IydBaseActivity) this.bridge.mContext).dismissLoading();
                break;
            default:
                return;
        }
    }
}
