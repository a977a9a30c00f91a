/*
 * Runs on DiskFragment's handler after BaiduFileLoader has built its list. It bundles the list
 * under diskFileList, with currentPath /apps/Readingjoy and diskIndex 0, passes it to openFileList
 * and only then dismisses progressDialog.
 */
package cn.velvinor.disk.ui;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

class FileListPoster implements Runnable {
    final BaiduFileLoader loader;
    private final List fileList;

    FileListPoster(BaiduFileLoader baiduFileLoader, List list) {
        this.loader = baiduFileLoader;
        this.fileList = list;
    }

    public void run() {
        Bundle bundle = new Bundle();
        // The cast holds because BaiduFileLoader always passes an ArrayList.
        bundle.putSerializable("diskFileList", (Serializable) this.fileList);
        bundle.putString("currentPath", "/apps/Readingjoy");
        bundle.putInt("diskIndex", 0);
        this.loader.controller.openFileList(bundle);
        this.loader.controller.progressDialog.dismiss();
    }
}
