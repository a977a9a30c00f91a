/*
 * Reacts to status reports from the download manager for font downloads started by
 * DownloadHandler, handing UI work to the activity's UI thread. Progress goes to
 * FontProgressRunnable. Success unpacks the font archive and posts FontReadyRunnable. Status 16
 * removes the download and shows a storage message. Both finishing cases drop the id from
 * BookDownloader.runningDownloadIds.
 */
package cn.velvinor.iyd.menu;

import android.app.Activity;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.ToastUtil;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;
import cn.velvinor.bookdownload.download.BookDownloader;

import java.util.Map;
import java.util.Set;

class FontDownloadListener implements DownloadListener2 {
    final DownloadHandler menu;
    private final DownloadManager downloadManager;
    private final Activity activity;
    /**
     * Font name the download was started for; passed to the runnables, not used to filter entries.
     */
    private final String bookName;

    FontDownloadListener(DownloadHandler menu, DownloadManager manager, Activity activity, String bookName) {
        this.menu = menu;
        this.downloadManager = manager;
        this.activity = activity;
        this.bookName = bookName;
    }

    @Override
    public void downloadChanged(Map map) {
        // Every entry in the map passes through the switch; info.id is not compared with this
        // font's download id. Other status values are ignored.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            DownloadInfo info = (DownloadInfo) entry.getValue();
            switch (info.status) {
                case 2:
                    int progress = info.progress;
                    // Only progress from 0 to 100 is forwarded. With a null activity, continue
                    // skips to the next entry, not just out of the switch.
                    if ((progress >= 0) && (progress <= 100)) {
                        if (this.activity == null)
                            continue;
                        this.activity.runOnUiThread(new FontProgressRunnable(this, progress, bookName));
                    }
                    break;
                case 16:
                    //删除
                    BookDownloader.runningDownloadIds.remove(Long.valueOf(info.id));
                    // The download is removed from the manager before tracking stops.
                    this.downloadManager.remove(info.id);
                    this.downloadManager.stopTracking(info.id);
                    ToastUtil.makeText(this.menu.menu.activity.getResources().getString(R.string.not_enough_storage_right_now), 0).show();
                    break;
                case 8:
                    //下载成功
                    BookDownloader.runningDownloadIds.remove(Long.valueOf(info.id));
                    this.downloadManager.stopTracking(info.id);
                    //解压zip包
                    FileUtils.unzip(AppStoragePaths.fontDownloadDir + "fzst_GBK.zip", AppStoragePaths.fontDownloadDir);
                    if (this.activity == null)
                        continue;
                    this.activity.runOnUiThread(new FontReadyRunnable(this, bookName));
                    break;
            }
        }
    }
}
