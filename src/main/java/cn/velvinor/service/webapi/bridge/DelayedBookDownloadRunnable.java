package cn.velvinor.service.webapi.bridge;

class DelayedBookDownloadRunnable implements Runnable {
    private final String bookId;
    private final String chapterId;
    final DelayedBookDownloadThread thread;

    DelayedBookDownloadRunnable(DelayedBookDownloadThread delayedBookDownloadThread, String str, String str2) {
        this.thread = delayedBookDownloadThread;
        this.bookId = str;
        this.chapterId = str2;
    }

    @Override
    public void run() {
        this.thread.bridge.startBookDownload(this.bookId, this.chapterId);
    }
}
