/*
 * Conflict-dialog click handler: closes the dialog, then asks its sync manager to resend the
 * current step through resolveConflictUpload.
 */
package cn.velvinor.cloud;

import android.view.View;

class UploadConflictClickListener implements View.OnClickListener {
    final CloudConflictDialog dialog;

    UploadConflictClickListener(CloudConflictDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.finish();
        this.dialog.syncManager.resolveConflictUpload();
    }
}
