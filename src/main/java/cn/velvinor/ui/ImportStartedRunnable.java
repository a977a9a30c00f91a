/*
 * Posted when a download reports status 1; it sets the book's progress to 0 with the flag true.
 */
package cn.velvinor.ui;

class ImportStartedRunnable implements Runnable {
    final DownloadListener2 listener;

    ImportStartedRunnable(final DownloadListener2 listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.importer.host.updateBookProgress(listener.importer.bookId, 0, true);
    }
}
