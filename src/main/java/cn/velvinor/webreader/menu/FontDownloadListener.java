/*
 * Reacts to download status changes for one font, entry by entry. Status 2 posts the progress to
 * the UI thread through DownloadProgressRunnable. Status 8 stops tracking, unpacks the font
 * archive and posts a FontListRefresher. Status 16 removes the download record. Both 8 and 16 drop
 * the id from BookDownloader.runningDownloadIds, where FontDownloadHandler put it.
 */
package cn.velvinor.webreader.menu;

import android.app.Activity;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.app.AppStoragePaths;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

class FontDownloadListener implements DownloadListener2 {

    private final Activity activity;
    private final DownloadManager fontDb;
    private final String fontName;
    final FontDownloadHandler handler;

    FontDownloadListener(FontDownloadHandler handler, DownloadManager fontDb, Activity activity, String fontName) {
        this.handler = handler;
        this.fontDb = fontDb;
        this.activity = activity;
        this.fontName = fontName;
    }

    @Override
    public void downloadChanged(Map changes) {
        // Each map entry is handled by its status alone; info.id is used only to update the
        // tracking and the running-id set.
        Iterator iterator = changes.entrySet().iterator();

        while (iterator.hasNext()) {
            DownloadInfo info = (DownloadInfo) ((Entry) iterator.next()).getValue();
            switch (info.status) {
                case 2:
                    int progress = info.progress;
                    // Progress outside 0 to 100, or a null activity, skips the update; the UI
                    // change is posted through runOnUiThread.
                    if (progress >= 0 && progress <= 100 && this.activity != null) {
                        this.activity.runOnUiThread(new DownloadProgressRunnable(this, progress, this.fontName));
                    }
                    break;
                case 8:
                    this.fontDb.stopTracking(info.id);
                    BookDownloader.runningDownloadIds.remove(Long.valueOf(info.id));
                    // The archive name is fixed: fzst_GBK.zip in fontDownloadDir is unpacked into
                    // the same directory whatever fontName is. The refresh is posted only after
                    // unzip returns.
                    FileUtils.unzip(AppStoragePaths.fontDownloadDir + "fzst_GBK.zip", AppStoragePaths.fontDownloadDir);
                    if (this.activity != null) {
                        this.activity.runOnUiThread(new FontListRefresher(this, this.fontName));
                    }
                    break;
                // Status 16 deletes the download record and stops tracking it; no UI update is
                // posted.
                case 16:
                    BookDownloader.runningDownloadIds.remove(Long.valueOf(info.id));
                    this.fontDb.remove(info.id);
                    this.fontDb.stopTracking(info.id);
            }
        }

    }
}
