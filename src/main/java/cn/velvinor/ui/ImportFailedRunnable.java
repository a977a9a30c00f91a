/*
 * Posted on download status 16 or 4. It shows a toast from a string resource and sets the book's
 * progress to -1 with the flag false.
 */
package cn.velvinor.ui;

class ImportFailedRunnable implements Runnable {
    final DownloadListener2 listener;

    ImportFailedRunnable(final DownloadListener2 listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        ToastUtil.makeText(2131362102, 0).show();
        listener.importer.host.updateBookProgress(listener.importer.bookId, -1, false);
    }
}
