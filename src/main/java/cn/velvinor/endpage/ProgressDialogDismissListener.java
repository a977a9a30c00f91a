package cn.velvinor.endpage;

import android.content.DialogInterface;

/**
 * Each time the progress dialog it is attached to closes, it ends the owning catalog's refresh
 * indicator.
 */
class ProgressDialogDismissListener implements DialogInterface.OnDismissListener {
    final CatalogView owner;

    ProgressDialogDismissListener(CatalogView view) {
        this.owner = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.stopRefresh();
    }
}
