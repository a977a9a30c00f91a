package cn.velvinor.ui;

import android.os.Message;

/**
 * Runs the unzip import off the UI thread. The done message is sent only when importBook succeeds;
 * the final progress update is posted either way.
 */
class ImportThread extends Thread {
    final BookImporter importer;
    private final String bookPath;

    ImportThread(final BookImporter importer, final String bookPath) {
        super();
        this.importer = importer;
        this.bookPath = bookPath;
    }

    @Override
    public void run() {
        if (this.importer.importBook(this.bookPath)) {
            final Message message = importer.host.uiHandler.obtainMessage();
            message.what = 0;
            message.obj = (new StringBuilder(String.valueOf(this.importer.bookName))).append(this.importer.host.mContext.getString(2131361980)).toString();
            message.sendToTarget();
        }
        this.importer.host.post(new ImportDoneRunnable(this));
    }
}
