/*
 * Stops the owner's refresh indicator and, if a progress dialog exists and is still showing,
 * dismisses it.
 */
package cn.velvinor.endpage;

class HideLoadingRunnable implements Runnable {
    final CatalogView owner;

    HideLoadingRunnable(CatalogView view) {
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
