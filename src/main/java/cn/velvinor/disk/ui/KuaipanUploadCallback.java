/*
 * Callback given a b client. fn shows DiskFragment's progress spinner, refreshes the adapter and
 * hint, and calls CloudFileTransfer.uploadFile for "/" with the fragment's handler, so the answer
 * returns through CloudMessageHandler. onError only shows a toast.
 */
package cn.velvinor.disk.ui;

import cn.velvinor.ui.ToastUtil;

import com.velvinor.kuaipansdk.openApi.b;
import com.velvinor.kuaipansdk.openApi.g;

class KuaipanUploadCallback implements g {
    final DiskFragment controller;
    private final b sdkClient;

    KuaipanUploadCallback(DiskFragment diskFragment, b client) {
        this.controller = diskFragment;
        this.sdkClient = client;
    }

    public void fn() {
        this.controller.progressDialog.startSpinner(this.controller.progressDialog);
        this.controller.progressDialog.show();
        this.controller.adapter.notifyDataSetChanged();
        this.controller.updateHint();
        CloudFileTransfer.uploadFile("/", this.controller.handler, this.sdkClient);
    }

    public void onError(int i) {
        ToastUtil.makeText(2131362572, 0).show();
    }
}
