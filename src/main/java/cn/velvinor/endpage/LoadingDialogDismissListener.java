package cn.velvinor.endpage;

import android.content.DialogInterface;

/**
 * Stops the owning catalog's refresh indicator whenever the attached dialog is dismissed, whatever
 * caused the dismissal.
 */
class LoadingDialogDismissListener implements DialogInterface.OnDismissListener {
    final CatalogView owner;

    LoadingDialogDismissListener(CatalogView view) {
        this.owner = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.stopRefresh();
    }
}
