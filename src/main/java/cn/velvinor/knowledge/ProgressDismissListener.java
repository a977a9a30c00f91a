/*
 * When the download dialog is dismissed, removes the download whose id ArticleOpener last recorded
 * and clears the dialog field, so ArticleHandler stops updating it.
 */
package cn.velvinor.knowledge;

import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final ShowProgressRunnable parentTask;

    ProgressDismissListener(final ShowProgressRunnable t) {
        parentTask = t;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (parentTask.owner.mDownloadManager != null) {
            parentTask.owner.mDownloadManager.remove(parentTask.owner.downloadId);
        }

        parentTask.owner.progressDialog = null;
    }
}
