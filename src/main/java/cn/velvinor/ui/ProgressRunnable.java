/*
 * Forwards a status-2 download progress to the host with the flag true. A reported 100 is shown as
 * 99, so on the zip path 100 only appears once ImportDoneRunnable posts it after the unzip.
 */
package cn.velvinor.ui;

class ProgressRunnable implements Runnable {
    final DownloadListener2 listener;
    private final int progress;

    ProgressRunnable(final DownloadListener2 listener, final int progress) {
        super();
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        final int progress = this.progress;
        int shownProgress = progress;
        if (progress == 100) {
            shownProgress = 99;
        }
        listener.importer.host.updateBookProgress(listener.importer.bookId, shownProgress, true);
    }
}
