/*
 * Turns the reply to a font download request into a DownloadManager download, on the Handler that
 * TextSettingsFragment passes to its HttpRequester. A what of 999 with arg1 of 1 carries JSON with
 * url and name fields. The name keys a stored download id, and while that id is pending or running
 * nothing new is queued. Otherwise a FontDownloadListener is registered, the download is enqueued,
 * and its id is kept for the next request.
 */
package cn.velvinor.iyd.menu;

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

class DownloadHandler extends Handler {
    /**
     * Owning fragment; its activity supplies the content resolver and package name and is the
     * context the listener is registered against.
     */
    final TextSettingsFragment menu;

    DownloadHandler(TextSettingsFragment menu) {
        this.menu = menu;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                default:
                    break;
                // Same value as TextSettingsFragment.downloadMessage; every other what value is
                // ignored.
                case 999:
                    //下载字体的回调
                    if (message.arg1 == 1) {
                        // Only arg1 of 1 is treated as a reply; any other value shows
                        // error_status.
                        String json = message.obj.toString();
                        if (json != null) {
                            JSONObject result = new JSONObject(json);
                            String url = result.getString("url");
                            String font = result.getString("name");
                            // This one name is rewritten to the same string as the third entry of
                            // TextSettingsFragment.fontNames. The rewritten name is then both the
                            // config key for the download id and the name given to the listener.
                            if (font.equals("\u65b9\u6b63\u4e66\u5b8b"))
                                font = "\u65b9\u6b63\u65b0\u4e66\u5b8b";

                            Activity activity = menu.getActivity();
                            DownloadManager downloadManager = new DownloadManager(activity.getContentResolver(),
                                    activity.getPackageName());

                            //检查当前是否正在下载中
                            Long lastDownloadId = ReadingJoyApp.iydSysConfig.getLong(font, 0L);
                            // With no earlier download the stored id defaults to 0. The flag stays
                            // false unless the first returned row reports pending or running.
                            boolean isDownloadingFlag = false;
                            Cursor cursor = downloadManager.query(new DownloadQueryBuilder().setFilterById(lastDownloadId.longValue()));
                            if ((cursor != null) && (cursor.moveToNext())) {
                                int columnIndex = cursor.getColumnIndexOrThrow("status");
                                int status = cursor.getInt(columnIndex);
                                if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING)
                                    isDownloadingFlag = true;
                            }
                            if (cursor != null)
                                cursor.close();
                            if (!isDownloadingFlag) {
                                ToastUtil.makeText("\u5b57\u4f53\u5f00\u59cb\u4e0b\u8f7d\uff0c\u8bf7\u5230\u901a\u77e5\u680f\u67e5\u770b", 0).show();
                            } else {
                                ToastUtil.makeText("\u6b63\u5728\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u5230\u901a\u77e5\u680f\u67e5\u770b", 0).show();
                                // An active download for this font exists, so no second request is
                                // queued.
                                return;
                            }

                            DownloadRequestBuilder drb = new DownloadRequestBuilder(downloadManager);

                            drb.setShowNotification(true);

                            String path = AppStoragePaths.fontDownloadDir;
                            // Registered before enqueue, so the listener is in place before the
                            // new download can report.
                            downloadManager.registerListener(activity, new FontDownloadListener(DownloadHandler.this,
                                    downloadManager, activity, font));

                            long id = drb.setUrl(url).setCachePath(path).enqueue("bookdownload", true);
                            BookDownloader.runningDownloadIds.add(Long.valueOf(id));
                            // Storing the id under the font name lets the next request for this
                            // font find the download.
                            ReadingJoyApp.iydSysConfig.putLong(font, id);
                        } else {
                            ToastUtil.makeText(R.string.system_busy_please_wait, 0).show();
                        }
                    } else {
                        ToastUtil.makeText(R.string.error_status, 0).show();
                    }
                    break;
            }
        } catch (Exception ex) {
            // Any exception, such as a missing JSON field or a null obj, ends in the same error
            // toast.
            ToastUtil.makeText(R.string.error_status, 0).show();
        }
    }
}
