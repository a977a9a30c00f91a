/*
 * Listens for download-manager changes on behalf of BookReadManager.downloadBook and records
 * finished chapter downloads. Each successful entry is removed from the manager. When the type is
 * 5 and basePath with ".temp" appended exists, basePath plus the chapter id is saved as a
 * downloaded chapter for the current user.
 */
package cn.velvinor.service.chapter;

import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.user.UserSession;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;

class DownloadCallback implements DownloadListener2 {
    final BookReadManager manager;
    private final int downloadType;
    private final String suffix;
    private final String basePath;

    DownloadCallback(BookReadManager manager, int downloadType, String basePath, String suffix) {
        super();
        this.manager = manager;
        this.downloadType = downloadType;
        this.suffix = suffix;
        this.basePath = basePath;
    }

    @Override
    public void downloadChanged(Map downloadmap) {
        // Every successful entry in the map is handled, not only the one this callback's request
        // queued, and entries with other statuses are skipped.
        Set entries = downloadmap.entrySet();
        Iterator li = entries.iterator();
        while (li.hasNext()) {
            Map.Entry entry = (Map.Entry) li.next();
            DownloadInfo info = (DownloadInfo) entry.getValue();
            // 状态8：下载完成
            if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
                manager.mDownloadManager.remove(info.id);
                if (downloadType == 5) {
                    File pFile = new File(basePath
                            + ".temp");
                    if (pFile.exists()) {
                        String path = basePath + suffix;
                        // BookDao is used here whatever workDir is.
                        new BookDao().saveDownloadedChapter(manager.mContext, path, UserSession.getUSER());
                    }
                }
            }
        }
    }
}
