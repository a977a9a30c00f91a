/*
 * Calls B on the given client for one path and always answers replyHandler with a single Message
 * whose what is 0. On success, arg2 is 200 and the data holds the filtered DiskFile list under
 * fileinfoList and the path under filepath. If the result is null, has no lO list or carries a
 * nonzero errorCode, arg2 is -1 and there is no data. CloudFileTransfer.loadBaiduFileList builds
 * the client with the stored token and starts this on a new Thread.
 */
package cn.velvinor.disk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filescan.DiskFile;
import cn.velvinor.cloud.disk.DiskPathUtil;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.softwaresetting.FileSizeFormatter;

import com.baidu.b.d;
import com.baidu.b.e;
import com.baidu.b.g;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class BaiduListRunnable implements Runnable {
    private final g baiduClient;
    private final String path;
    private final Handler replyHandler;

    BaiduListRunnable(g client, String path, Handler handler) {
        this.baiduClient = client;
        this.path = path;
        this.replyHandler = handler;
    }

    public void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        e result = this.baiduClient.B(this.path, "name", "asc");
        // Checking lO here means the loop below can call result.lO.size() without a null check.
        if (result == null || result.lO == null) {
            message.what = 0;
            message.arg2 = -1;
            this.replyHandler.sendMessage(message);
        } else if (result.bie == null || result.bie.errorCode == 0) {
            List arrayList = new ArrayList();
            int i = 0;
            while (i < result.lO.size()) {
                d entry = (d) result.lO.get(i);
                // Same filter as BaiduFileLoader: directories always pass, and files pass only
                // when DiskUtils.isSupportedFile accepts their path.
                if (entry.bib || DiskUtils.isSupportedFile(entry.sI)) {
                    DiskFile diskFile = new DiskFile();
                    diskFile.md5 = FileUtils.getMD5String(entry.sI);
                    diskFile.fileName = DiskPathUtil.getFileName(entry.sI);
                    diskFile.filePath = entry.sI;
                    diskFile.modifiedTime = entry.bhY;
                    diskFile.size = FileSizeFormatter.formatSize(entry.size);
                    diskFile.isDirectory = entry.bib;
                    // Local state is keyed by the md5 string, not by a local file path.
                    diskFile.localState = DiskUtils.getLocalState(ReadingJoyApp.iydSysApp, diskFile.md5);
                    arrayList.add(diskFile);
                    i++;
                } else {
                    i++;
                }
            }
            // what is 0 in every branch, so receivers must tell success from failure by arg2
            // alone. FileListThread replies with what 1 instead.
            message.what = 0;
            message.arg2 = 200;
            // The cast holds because the list is an ArrayList. Receivers read it back under the
            // key fileinfoList.
            bundle.putSerializable("fileinfoList", (Serializable) arrayList);
            bundle.putString("filepath", this.path);
            message.setData(bundle);
            this.replyHandler.sendMessage(message);
        } else {
            // A nonzero errorCode sends the same bare failure reply as a null result.
            message.what = 0;
            message.arg2 = -1;
            this.replyHandler.sendMessage(message);
        }
    }
}
