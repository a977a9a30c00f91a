/*
 * Close-button handler that first passes the dialog to the optional dismiss listener and then
 * dismisses the dialog; a null listener or dialog is skipped.
 */
package cn.velvinor.ui;

import android.content.DialogInterface;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {

    private final DialogInterface.OnDismissListener listener;
    private final ProgressDialog2 dialog;

    DialogCloseListener(DialogInterface.OnDismissListener listener, ProgressDialog2 dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if ( listener != null ) listener.onDismiss(dialog);
        if ( dialog != null ) dialog.dismiss();
    }

}
