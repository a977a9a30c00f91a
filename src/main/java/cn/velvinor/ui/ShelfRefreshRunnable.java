/*
 * Posted by startDownload before the download is enqueued; it sets the book's progress to 0 with
 * the flag true.
 */
package cn.velvinor.ui;

class ShelfRefreshRunnable implements Runnable {
    final BookImporter importer;

    ShelfRefreshRunnable(final BookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void run() {
        importer.host.updateBookProgress(importer.bookId, 0, true);
    }
}
