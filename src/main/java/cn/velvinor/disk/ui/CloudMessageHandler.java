/*
 * Relay between the b client used by uploadFile and the UI. Each incoming message is copied and
 * resent to CloudFileTransfer.uiHandler. The exception is arg2 200 with a non-null obj: its
 * fileinfoList entries are filtered and converted to DiskFile rows, and CloudFileTransfer.filePath
 * is attached under filepath before resending. A success whose bundle holds no list is dropped.
 */
package cn.velvinor.disk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filescan.DiskFile;
import cn.velvinor.ui.softwaresetting.FileSizeFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class CloudMessageHandler extends Handler {
    CloudMessageHandler() {
    }

    public void handleMessage(Message msg) {
        // A new Message is built because the Looper recycles the incoming one after handleMessage
        // returns.
        Message message = new Message();
        List list;
        // obj must be non-null even though the list is read from the data bundle, not from obj.
        if (msg.arg2 == 200 && msg.obj != null) {
            list = (List) msg.getData().getSerializable("fileinfoList");
            if (list != null) {
                int size = list.size();
                List arrayList = new ArrayList();
                for (int i = 0; i < size; i++) {
                    com.velvinor.kuaipansdk.a.a_2 entry = (com.velvinor.kuaipansdk.a.a_2) list.get(i);
                    // Directories always pass, and files pass only if DiskUtils.isSupportedFile
                    // accepts filePath.
                    if (entry.xr || DiskUtils.isSupportedFile(entry.filePath)) {
                        DiskFile diskFile = new DiskFile();
                        // The md5 comes straight from the entry's xz field. bkp is converted by
                        // DiskUtils, and xq is boxed to Long for formatSize.
                        diskFile.md5 = entry.xz;
                        diskFile.fileName = entry.fileName;
                        diskFile.filePath = entry.filePath;
                        diskFile.modifiedTime = DiskUtils.convertKuaipanTime(entry.bkp);
                        diskFile.size = FileSizeFormatter.formatSize(Long.valueOf(entry.xq));
                        diskFile.isDirectory = entry.xr;
                        diskFile.localState = DiskUtils.getLocalState(ReadingJoyApp.iydSysApp, diskFile.md5);
                        arrayList.add(diskFile);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("fileinfoList", (Serializable) arrayList);
                bundle.putString("filepath", CloudFileTransfer.filePath);
                // copyFrom also copies the old data, so setData must follow it to install the
                // rebuilt bundle.
                message.copyFrom(msg);
                message.setData(bundle);
                CloudFileTransfer.uiHandler.sendMessage(message);
                return;
            }
            // With no list, nothing is forwarded, and uiHandler gets no reply for this message.
            return;
        }
        message.copyFrom(msg);
        CloudFileTransfer.uiHandler.sendMessage(message);
    }
}
