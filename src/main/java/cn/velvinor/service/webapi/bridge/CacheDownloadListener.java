/*
 * Handles download-manager changes for a book download. On success it shows a toast, loads the
 * book's info, and unpacks the file into the EPUB path derived from the URL. A
 * ReadCompleteListener then shelves the book and may open a chapter. Failed or paused downloads
 * are stopped and removed. The host, URL and request parameters given here are carried through to
 * that listener.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.iyde.info.IydeBook;
import cn.velvinor.webreader.iyde.info.IydeBookFactory;
import cn.velvinor.webreader.iyde.loader.IydeDownloader;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class CacheDownloadListener implements DownloadListener2 {

    private final DownloadManager downloader;
    private final String url;
    private final String cachePath;
    private final JSONObject params;
    final WebBridge host;

    CacheDownloadListener(WebBridge host, DownloadManager downloader, String url,
            String cachePath, JSONObject params) {
        this.host = host;
        this.downloader = downloader;
        this.url = url;
        this.cachePath = cachePath;
        this.params = params;
    }

    @Override
    public void downloadChanged(Map changeMap) {
        Iterator it = changeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            DownloadInfo info = (DownloadInfo) entry.getValue();
            if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
                downloader.stopTracking(info.id);
                host.showToast("下载完成");

                // The unpack target comes from the source URL, not from the downloaded file.
                final String rulPath = AppStoragePaths.getEpubBookPath(url);

                // Only the downloaded file's name is used. It is placed under cachePath for both
                // loading and unpacking, so the file has to be in that directory.
                File tempFile = new File(info.filePath);

                // Book info is loaded before unpacking starts, so its metadata is ready to go to
                // the shelf when unpacking ends.
                IydeBook task = IydeBookFactory.load(
                        cachePath + tempFile.getName(), AppStoragePaths.coverCacheDir);

                IydeDownloader.getInstance(ReadingJoyApp.iydSysApp).unpack(cachePath + tempFile.getName(),
                        rulPath, true, new ReadCompleteListener(this, task, params, url));
            } else if (info.status == DownloadManager.STATUS_FAILED || info.status == DownloadManager.STATUS_PAUSED) {
                downloader.stopTracking(info.id);
                downloader.remove(info.id);
            }
        }
    }
}
