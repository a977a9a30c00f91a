/*
 * Handles the IydeDownloader result for a .iyde download; progress callbacks are ignored. On "end"
 * with a record, it adds or refreshes the book through addBook, broadcasts a shelf refresh, sends
 * message 999 with the book id to host.handler and a what=0 toast text to uiHandler. On "end"
 * without a record, only the 999 message is sent, carrying importer.bookId.
 */
package cn.velvinor.ui;

import android.os.Message;

import cn.velvinor.webreader.iyde.info.IydeBook;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.webreader.iyde.loader.BookRecord;
import cn.velvinor.webreader.iyde.loader.IydeListener;

class ImportCallback implements IydeListener {
    final DownloadListener2 listener;
    private final IydeBook bookInfo;

    ImportCallback(final DownloadListener2 listener, final IydeBook bookInfo) {
        super();
        this.listener = listener;
        this.bookInfo = bookInfo;
    }

    @Override
    public void onProgress(final int n, final int n2) {
    }

    @Override
    public void onStatus(final String status, final BookRecord bookRecord) {
        // Every status other than "end" is ignored.
        if ("end".equals(status)) {
            if (bookRecord != null) {
                // The cover URL comes from the IydeBook built before the download was handed
                // over.
                this.listener.importer.addBook(bookRecord, this.listener.importer.host.getBookRootPath(bookRecord.bookId), this.bookInfo.coverPath);
                ShelfHelper.sendShelfRefresh(this.listener.importer.host.mContext, true);

                final Message reloadMsg = Message.obtain();
                reloadMsg.what = 999;
                reloadMsg.obj = bookRecord.bookId;
                this.listener.importer.host.handler.sendMessage(reloadMsg);
                final Message toastMsg = this.listener.importer.host.uiHandler.obtainMessage();
                toastMsg.what = 0;
                // The toast text is the book name followed by a string resource, the same text
                // ImportThread sends after a zip import.
                toastMsg.obj = (new StringBuilder(String.valueOf(this.listener.importer.bookName))).append(this.listener.importer.host.mContext.getString(2131361980)).toString();
                toastMsg.sendToTarget();
            } else {
                final Message reloadMsg = Message.obtain();
                reloadMsg.what = 999;
                reloadMsg.obj = this.listener.importer.bookId;
                this.listener.importer.host.handler.sendMessage(reloadMsg);
            }
        }
    }
}
