/*
 * Reacts to status broadcasts for the download of one book and chapter, turning the intent's
 * "status" extra into UI work on the host's context, which is cast to IydBaseActivity for dialogs.
 * The caller's pendingLoads map loses this book's entry once a download ends in failure,
 * cancellation or success. On success the book is added to the shelf and opened only if the host
 * allows it. Progress and success also broadcast a shelf refresh.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;

import java.util.HashMap;

class BookDownloadStatusListener implements DownloadCallback {
    final BookActionListener host;

    private final String bookId;

    /**
     * Map owned by the caller and keyed by book id; this listener only removes the entry for its
     * own book.
     */
    private final HashMap pendingLoads;

    private final String chapterId;

    BookDownloadStatusListener(BookActionListener host2, String s, HashMap hashmap,
                               String s1) {
        this.host = host2;
        this.bookId = s;
        this.pendingLoads = hashmap;
        this.chapterId = s1;
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing status extra yields -1, which matches no case, so the broadcast is ignored.
        switch (intent.getIntExtra("status", -1)) {
            case 13:
					// Status 13 restarts the download through BookDownloadService with the same
					// book and chapter, pack order "0", book info and bookmark requested, and the
					// host's work directory.
					Bundle retryBundle = new Bundle();
					retryBundle.putString("bookid", bookId);
					retryBundle.putString("packorder", "0");
					retryBundle.putString("chapterid", chapterId);
					retryBundle.putBoolean("getbookinfo", true);
					retryBundle.putBoolean("bookmark", true);
					retryBundle.putInt("work_dir", BookActionListener.getWorkDir());
					Intent retryIntent = new Intent(host.mContext, BookDownloadService.class);
					retryIntent.putExtras(retryBundle);
					host.mContext.startService(retryIntent);
					((IydBaseActivity) host.mContext)
							.showGetNetDataDialog(bookId);
                break;
            case 2: // '\002'
                int progress = intent.getIntExtra("progress", 0);
                // Integer division by 1024 truncates: a bitPerSec of 204800 shows "200KB/S", and
                // anything under 1024 shows "0KB/S".
                String speedText = (new StringBuilder(String.valueOf(intent
                        .getLongExtra("bitPerSec", 0L) / 1024L))).append("KB/S")
                        .toString();
                String title = intent.getStringExtra("msg");
                // A complete of 51200 and a totalSize of 102400 give "50/100KB"; missing extras
                // default to 0 and give "0/0KB".
                String sizeText = (new StringBuilder(String.valueOf(intent
                        .getLongExtra("complete", 0L) / 1024L))).append("/")
                        .append(intent.getLongExtra("totalSize", 0L) / 1024L)
                        .append("KB").toString();

                ((IydBaseActivity) host.mContext).showDownloadLoading(title, progress, speedText, sizeText,
                        bookId);
                //更新书架
                cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(host.mContext, false);
                break;

            case 1: // '\001'
                // The failure fragment is shown after the pending entry is removed and the loading
                // dialog is dismissed.
                pendingLoads.remove(bookId);
                ((IydBaseActivity) host.mContext).dismissLoading();
                ((IydBaseActivity) host.mContext).showDownloadFailFragment(bookId);
                break;

            case 11: // '\013'
                pendingLoads.remove(bookId);
                ((IydBaseActivity) host.mContext).dismissLoading();
                break;

            case 0: // '\0'
                pendingLoads.remove(bookId);
                ((IydBaseActivity) host.mContext).dismissLoading();

                // A null or empty id is skipped, so no shelf row is inserted for it.
                if (bookId != null && !bookId.equals("")) {
                    host.shelfHelper.addBookWithType(bookId);
                }

                // Opening depends on the host's shouldOpenBook, but the shelf refresh below runs
                // either way.
                if (host.shouldOpenBook()) {
                    (new BookReadManager(host.mContext, BookActionListener.getWorkDir())).openBook(this.bookId, chapterId,
                            false);
                }

                //更新书架
                cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(host.mContext, true);
                break;

            case 4: // '\004'
            case 14: // '\016'
                // Statuses 4 and 14 only store the download id for the book, and only when the
                // extra is present, because -1 is the default for a missing extra.
                long downloadId = intent.getLongExtra("downloadId", -1L);
                if (downloadId != -1L) {
                    cn.velvinor.ui.shelf.ShelfHelper.saveDownloadId(host.mContext, bookId, downloadId);
                }
                break;
        }
    }

}
