/*
 * Stops the owner's refresh indicator and dismisses its progress dialog; the isShowing check skips
 * a dialog that is already closed.
 */
package cn.velvinor.endpage;

class DismissDialogRunnable implements Runnable {
    final CatalogView owner;

    DismissDialogRunnable(CatalogView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        owner.stopRefresh();
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
    }
}
