/*
 * Reloads DiskFragment by refreshing the hint and the adapter and showing the progress spinner. It
 * then calls CloudFileTransfer.loadFileList for "/", whose FileListThread replies to the
 * fragment's handler.
 */
package cn.velvinor.disk.ui;

class ReloadListener implements ReloadCallback {
    final DiskFragment controller;

    ReloadListener(DiskFragment diskFragment) {
        this.controller = diskFragment;
    }

    @Override
    public void reload() {
        this.controller.updateHint();
        this.controller.adapter.notifyDataSetChanged();
        this.controller.progressDialog.startSpinner(this.controller.progressDialog);
        this.controller.progressDialog.show();
        CloudFileTransfer.loadFileList("/", this.controller.handler);
    }
}
