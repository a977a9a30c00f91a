/*
 * Reacts to status intents for a single-book download that WebBridge.startBookDownload registers
 * in the activity's mDownloadHashMap under the book id. It shares the bridge's WebView and
 * context, and every branch that acts casts the context to IydBaseActivity, so it must be one.
 * Status 0 reloads the page and opens the book at the stored chapter. Status 1 shows the failure
 * screen, 2 updates the progress dialog, 11 only hides the loading view, and 13 sends the same
 * request to BookDownloadService again.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;

class BookDownloadStatusListener implements DownloadCallback {
    final WebBridge bridge;
    private final String bookId;
    private final String chapterId;

    BookDownloadStatusListener(WebBridge webBridge, String bookId, String chapterId) {
    	this.bridge = webBridge;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing status extra yields -1, which matches no case, so the intent is ignored.
        switch (intent.getIntExtra("status", -1)) {
            case 0:
                this.bridge.mWebView.reload();
                ((IydBaseActivity) this.bridge.mContext).dismissLoading();
                // The work directory type is read when this status arrives, so it follows the
                // subscription state at that moment rather than at the start of the download.
                BookReadManager bookReadManager = new BookReadManager(this.bridge.mContext, this.bridge.getWorkDirType());
                bookReadManager.openBook(this.bookId, this.chapterId, false);
                ((IydBaseActivity) this.bridge.mContext).mDownloadHashMap.remove(this.bookId);
                break;
            case 1:
                ((IydBaseActivity) this.bridge.mContext).dismissLoading();
                ((IydBaseActivity) this.bridge.mContext).showDownloadFailFragment(this.bookId);
                break;
            case 2:
                int progress = intent.getIntExtra("progress", 0);
                // Integer division by 1024 floors the speed, so 3000 bytes per second shows as
                // "2KB/S".
                String bitPerSec = (intent.getLongExtra("bitPerSec", 0) / 1024) + "KB/S";
                String msg = intent.getStringExtra("msg");
                ((IydBaseActivity) this.bridge.mContext).showDownloadLoading(msg, progress, bitPerSec, (intent.getLongExtra("complete", 0) / 1024) + "/" + (intent.getLongExtra("totalSize", 0) / 1024) + "KB", this.bookId);
                break;
            case 11:
                ((IydBaseActivity) this.bridge.mContext).dismissLoading();
                break;
            case 13:
                // These extras repeat startBookDownload's bundle key for key, with work_dir
                // recomputed, so status 13 resends the original request.
                Bundle params = new Bundle();
                params.putString("bookid", this.bookId);
                params.putString("packorder", "0");
                params.putString("chapterid", this.chapterId);
                params.putString("confirmMode", "confirm");
                params.putBoolean("getbookinfo", true);
                params.putInt("work_dir", this.bridge.getWorkDirType());
                Intent serviceIntent = new Intent(this.bridge.mContext, BookDownloadService.class);
                serviceIntent.putExtras(params);
                this.bridge.mContext.startService(serviceIntent);
                ((IydBaseActivity) this.bridge.mContext).showGetNetDataDialog(this.bookId);
                break;
            default:
        }
    }
}
