/*
 * Creates the download progress dialog on the UI thread, stores it in ArticleOpener.progressDialog
 * for ArticleHandler's updates, and passes it a ProgressDismissListener before showing it.
 */
package cn.velvinor.knowledge;

import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.ProgressDialog2;

class ShowProgressRunnable implements Runnable {
    final ArticleOpener owner;

    ShowProgressRunnable(final ArticleOpener t) {
        owner = t;
    }

    @Override
    public void run() {
        owner.progressDialog = ProgressDialog2.createWithFlag(owner.mContext, owner.mContext.getString(2131362071), new ProgressDismissListener(
                this), DialogFlag.DOWNLOAD_FILE_FLAG);
        owner.progressDialog.show();
    }
}
