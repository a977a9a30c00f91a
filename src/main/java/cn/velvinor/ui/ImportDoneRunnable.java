/*
 * Posted by ImportThread after importBook returns, whatever the result; it sets the book's
 * progress to 100 with the flag false.
 */
package cn.velvinor.ui;

class ImportDoneRunnable implements Runnable {
    final ImportThread importThread;

    ImportDoneRunnable(final ImportThread importThread) {
        super();
        this.importThread = importThread;
    }

    @Override
    public void run() {
        importThread.importer.host.updateBookProgress(importThread.importer.bookId, 100, false);
    }
}
