/*
 * Pauses 200 ms off the UI thread, then posts startBookDownload for the stored book and chapter to
 * the activity's UI thread. go_bookorder starts it right after sending its broadcasts.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.app.IydBaseActivity;

class DelayedBookDownloadThread extends Thread {
    private final String bookId;
    private final String chapterId;
    final WebBridge bridge;

    DelayedBookDownloadThread(WebBridge bridge, String bookId, String chapterId) {
        this.bridge = bridge;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ((IydBaseActivity) this.bridge.mContext).runOnUiThread(new DelayedBookDownloadRunnable(this, this.bookId, this.chapterId));
        super.run();
    }
}
