/*
 * Thread that builds a session from an app key pair and q.APP_FOLDER, calls a on an e for path,
 * filters the bzr entries into DiskFile rows and sends exactly one Message to replyHandler.
 * Success has what 1, arg2 200, the list under fileinfoList and the path under filepath. When c is
 * thrown, the reply has what 1, arg2 -1 and no data. CloudFileTransfer.loadFileList starts it with
 * an empty list that this thread fills.
 */
package cn.velvinor.disk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filescan.DiskFile;

import com.d.b.a.c;
import com.d.b.c.n;
import com.d.b.c.q;
import com.d.b.e;
import com.d.b.f;

import java.io.Serializable;
import java.util.List;

class FileListThread extends Thread {
    private final List fileList;
    private final String path;
    private final Handler replyHandler;

    FileListThread(String path, List list, Handler handler) {
        this.path = path;
        this.fileList = list;
        this.replyHandler = handler;
    }

    public void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        try {
            com.d.a.a_2 session = com.d.a.a_2.a(ReadingJoyApp.iydSysApp, new n("YOUR_APP_KEY", "YOUR_APP_SECRET"), q.APP_FOLDER);
            e api = new e(session);
            List entries = api.a(this.path, null, true, false).bzr;
            // A null bzr still produces a success reply, carrying the list unchanged.
            if (entries != null) {
                for (f entry : (List<f>) entries) {
                    // Directories always pass, and files pass only if DiskUtils.isSupportedFile
                    // accepts their path.
                    if (entry.bib || DiskUtils.isSupportedFile(entry.sI)) {
                        DiskFile diskFile = new DiskFile();
                        diskFile.md5 = entry.md5;
                        diskFile.fileName = entry.IJ();
                        diskFile.filePath = entry.sI;
                        diskFile.modifiedTime = DiskUtils.convertDropboxTime(entry.bzi);
                        // size is copied as given, without FileSizeFormatter, unlike the other
                        // loaders. modifiedTime is converted by DiskUtils.
                        diskFile.size = entry.size;
                        diskFile.isDirectory = entry.bib;
                        diskFile.localState = DiskUtils.getLocalState(ReadingJoyApp.iydSysApp, diskFile.md5);
                        this.fileList.add(diskFile);
                    }
                }
            }
            message.what = 1;
            message.arg2 = 200;
            bundle.putSerializable("fileinfoList", (Serializable) this.fileList);
            bundle.putString("filepath", this.path);
            message.setData(bundle);
        } catch (c ex) {
            ex.printStackTrace();
            message.what = 1;
            message.arg2 = -1;
        }
        // Sent once, in both the success and the caught-failure case.
        this.replyHandler.sendMessage(message);
    }
}
