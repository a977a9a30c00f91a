/*
 * Runnable that puts DiskFragment's current access token on its baiduClient, calls B for the fixed
 * folder /apps/Readingjoy and turns the result into DiskFile rows. A null result or an errorCode
 * is reported through showMessage instead. A usable list is wrapped in a FileListPoster and posted
 * to the fragment's handler, which opens the list and dismisses the dialog.
 */
package cn.velvinor.disk.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.filescan.DiskFile;
import cn.velvinor.cloud.disk.DiskPathUtil;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.softwaresetting.FileSizeFormatter;

import com.baidu.b.d;
import com.baidu.b.e;

class BaiduFileLoader implements Runnable {
    final DiskFragment controller;

    BaiduFileLoader(DiskFragment diskFragment) {
        this.controller = diskFragment;
    }

    public void run() {
        // The token is copied at run time, so the request uses whatever accessToken holds when run
        // starts.
        this.controller.baiduClient.setAccessToken(this.controller.accessToken);
        e result = this.controller.baiduClient.B("/apps/Readingjoy", "name", "asc");
        // 110 and 6 each get their own message. A null result and any other nonzero errorCode
        // share the same message.
        if (result == null) {
            this.controller.showMessage(2131362561);
        } else if (result.bie != null && result.bie.errorCode == 110) {
            this.controller.showMessage(2131362562);
        } else if (result.bie != null && result.bie.errorCode == 6) {
            this.controller.showMessage(2131362560);
        } else if (result.bie == null || result.bie.errorCode == 0) {
            List arrayList = new ArrayList();
            int i = 0;
            while (i < result.lO.size()) {
                d entry = (d) result.lO.get(i);
                // Directories are always kept, while files are kept only if
                // DiskUtils.isSupportedFile accepts their path. Both branches advance i, so a
                // skipped entry cannot stall the loop.
                if (entry.bib || DiskUtils.isSupportedFile(entry.sI)) {
                    DiskFile diskFile = new DiskFile();
                    // The md5 field is derived from the remote path string by
                    // FileUtils.getMD5String.
                    diskFile.md5 = FileUtils.getMD5String(entry.sI);
                    diskFile.fileName = DiskPathUtil.getFileName(entry.sI);
                    diskFile.filePath = entry.sI;
                    diskFile.modifiedTime = entry.bhY;
                    diskFile.size = FileSizeFormatter.formatSize(entry.size);
                    diskFile.isDirectory = entry.bib;
                    // Local state is looked up by the expected local path, diskBookDir + "baidu/"
                    // + file name. BaiduListRunnable passes the md5 instead.
                    diskFile.localState = DiskUtils.getLocalState(this.controller.activity, new File(AppStoragePaths.diskBookDir + "baidu" + "/" + diskFile.fileName).toString());
                    arrayList.add(diskFile);
                    i++;
                } else {
                    i++;
                }
            }
            // Posting defers openFileList and the dialog dismissal to the handler's thread.
            this.controller.handler.post(new FileListPoster(this, arrayList));
        } else {
            this.controller.showMessage(2131362561);
        }
    }
}
