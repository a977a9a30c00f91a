/*
 * Conflict-dialog click handler: closes the dialog, then lets its sync manager skip past the
 * conflict through continueAfterConflict.
 */
package cn.velvinor.cloud;

import android.view.View;

class SkipConflictClickListener implements View.OnClickListener {
    final CloudConflictDialog dialog;

    SkipConflictClickListener(CloudConflictDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.finish();
        this.dialog.syncManager.continueAfterConflict();
    }
}
