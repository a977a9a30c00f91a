/*
 * Runs on the UI thread once DelayedBookDownloadThread has finished its pause, and starts the book
 * download through the bridge held by that thread.
 */
package cn.velvinor.service.webapi.bridge;

class DelayedBookDownloadRunnable implements Runnable {
    private final String bookId;
    private final String chapterId;
    final DelayedBookDownloadThread thread;

    DelayedBookDownloadRunnable(DelayedBookDownloadThread delayedBookDownloadThread, String bookId, String chapterId) {
        this.thread = delayedBookDownloadThread;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void run() {
        this.thread.bridge.startBookDownload(this.bookId, this.chapterId);
    }
}
