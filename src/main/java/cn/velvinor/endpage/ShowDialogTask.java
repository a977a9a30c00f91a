/*
 * Shows the owner's progress dialog and requests the chapters, but only when app storage is
 * available; otherwise it does nothing.
 */
package cn.velvinor.endpage;

import cn.velvinor.app.AppStoragePaths;

class ShowDialogTask implements Runnable {
    final CatalogView owner;

    ShowDialogTask(CatalogView _this) {
        this.owner = _this;
    }

    @Override
    public void run() {
        if (AppStoragePaths.isAvailable()) {
            this.owner.progressDialog.show();
            this.owner.requestChapters();
        }
    }
}
