/*
 * Dismiss listener that holds a reference to the fragment but does nothing when the dialog closes.
 */
package cn.velvinor.share2;

import android.content.DialogInterface;

class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
    final ShareFragment activity;

    ShareDialogDismissListener(ShareFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
