/*
 * Handles the reply to a font download request (what 999, the same value as
 * FontSettingsFragment.msgDownloadFont). When arg1 is 1, it parses the JSON reply for a url and a
 * name. It then checks whether the download id recorded for that font is still pending or running.
 * If it is not, it enqueues a new download with a FontDownloadListener attached. The new id is
 * stored in ReadingJoyApp.iydSysConfig under the font name and added to
 * BookDownloader.runningDownloadIds, from which the listener later removes it.
 */
package cn.velvinor.webreader.menu;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.ui.ToastUtil;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilder;

import org.json.JSONObject;

/**
 * Holds the owning fragment so it can reach its activity for the content resolver and the package
 * name.
 */
class FontDownloadHandler extends Handler {

    final FontSettingsFragment owner;

    FontDownloadHandler(FontSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 999:
                    // An arg1 other than 1 only shows the font_failed_all toast; nothing is
                    // queried or downloaded.
                    if (msg.arg1 == 1) {
                        String response = msg.obj.toString();
                        if (response != null) {
                            JSONObject json = new JSONObject(response);
                            String url = json.getString("url");
                            String name = json.getString("name");
                            // The reply name "方正书宋" is renamed to "方正新书宋", the name used in the
                            // fragment's list. This keeps the config key, the listener and the
                            // list refresh matched to that entry.
                            String fontName = !name.equals("方正书宋") ? name : "方正新书宋";
                            Activity activity = this.owner.activity;
                            DownloadManager downloadManager = new DownloadManager(activity.getContentResolver(), activity.getPackageName());
                            // The id of the last download recorded for this font, keyed by the
                            // font name; 0 when none has been stored yet.
                            Long previousId = Long.valueOf(ReadingJoyApp.iydSysConfig.getLong(fontName, 0L));
                            Cursor cursor = downloadManager.query((new DownloadQueryBuilder()).setFilterById(previousId.longValue()));
                            boolean downloading = false;
                            // Only the first row is read. downloading becomes true only for a
                            // pending or running status, so any other status, or no row, lets a
                            // new download start.
                            if (cursor != null && cursor.moveToNext()) {
                                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                                if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
                                    downloading = true;
                                }
                            }
                            // The cursor is closed on both paths before any toast or enqueue.
                            if (cursor != null) {
                                cursor.close();
                            }

                            if (downloading) {
                                ToastUtil.makeText("正在下载中，请到通知栏查看", 0).show();
                            } else {
                                ToastUtil.makeText("字体开始下载，请到通知栏查看", 0).show();
                                DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder(downloadManager);
                                requestBuilder.setShowNotification(true);
                                String cachePath = AppStoragePaths.fontDownloadDir;
                                // A new listener is registered for each enqueued download,
                                // carrying the font name it uses for progress and for the list
                                // refresh.
                                downloadManager.registerListener(activity, new FontDownloadListener(this, downloadManager, activity, fontName));
                                long downloadId = requestBuilder.setUrl(url).setCachePath(cachePath).enqueue("bookdownload", true);
                                BookDownloader.runningDownloadIds.add(Long.valueOf(downloadId));
                                // Overwrites the stored id so the next request for this font
                                // checks this download instead.
                                ReadingJoyApp.iydSysConfig.putLong(fontName, downloadId);
                            }
                        } else {
                            ToastUtil.makeText(R.string.font_failed, 0).show();
                        }
                    } else {
                        ToastUtil.makeText(R.string.font_failed_all, 0).show();
                    }
                default:
                    return;
            }
        } catch (Exception e) {
            ToastUtil.makeText(R.string.font_failed, 0).show();
        }
    }
}
