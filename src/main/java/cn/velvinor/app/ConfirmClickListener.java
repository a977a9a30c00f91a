/*
 * Confirm button of a LoadingDialog: if the dialog has a callback, it asks it to start a download
 * for the dialog's tag, then dismisses the dialog.
 */
package cn.velvinor.app;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final LoadingDialog dialog;

    ConfirmClickListener(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(android.view.View view) {
        if (dialog.callback != null)
            dialog.callback.requestDownload(dialog.tag);
        dialog.dismiss();
    }
}
