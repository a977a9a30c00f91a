/*
 * Receives the DownloadManager's status map and dispatches on each DownloadInfo.status. On 8,
 * tracking stops and the file is either unpacked by IydeDownloader with an ImportCallback, for a
 * .iyde path, or passed to startImport. On 16 or 4, ImportFailedRunnable is posted and the
 * download is dropped from host's manager. Status 2 posts its progress and status 1 posts
 * ImportStartedRunnable; other values are ignored.
 */
package cn.velvinor.ui;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.iyde.info.IydeBook;
import cn.velvinor.webreader.iyde.info.IydeBookFactory;
import cn.velvinor.webreader.iyde.loader.IydeDownloader;

import com.readingjoy.downloadmanager.core.DownloadInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class DownloadListener2 implements com.readingjoy.downloadmanager.core.DownloadListener2 {
    final BookImporter importer;

    DownloadListener2(final BookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void downloadChanged(final Map downloadMap) {
        // The raw map values are cast to DownloadInfo, so every entry must hold one.
        final Iterator<Map.Entry> iterator = ((Set<Map.Entry>) downloadMap.entrySet()).iterator();
        while (iterator.hasNext()) {
            final DownloadInfo downloadInfo = (DownloadInfo) iterator.next().getValue();
            if (downloadInfo.status == 8) {
                this.importer.downloadManager.stopTracking(downloadInfo.id);
                final String filePath = downloadInfo.filePath;
                if (filePath.endsWith(".iyde")) {
                    // The cover is loaded into coverCacheDir before unpacking, so ImportCallback
                    // can later pass its coverPath to addBook.
                    final String bookRootPath = importer.host.getBookRootPath(importer.bookId);
                    final IydeBook chapterFile = IydeBookFactory.load(filePath, AppStoragePaths.coverCacheDir);
                    final IydeDownloader instance = IydeDownloader.getInstance(ReadingJoyApp.iydSysApp);
                    instance.unpack(filePath, bookRootPath, true, new ImportCallback(this, chapterFile));
                } else {
                    importer.startImport(filePath);
                }
            } else if (downloadInfo.status == 16 || downloadInfo.status == 4) {
                importer.host.post(new ImportFailedRunnable(this));
                // Uses host's mDownloadManager, not importer.downloadManager, both to stop
                // tracking and to remove the download.
                importer.host.mDownloadManager.stopTracking(downloadInfo.id);
                importer.host.mDownloadManager.remove(downloadInfo.id);
            } else if (downloadInfo.status == 2) {
                final int progress = downloadInfo.progress;
                importer.host.post(new ProgressRunnable(this, progress));
            } else if (downloadInfo.status != 4) {
                if (downloadInfo.status == 1) {
                    importer.host.post(new ImportStartedRunnable(this));
                }
            }
        }
    }
}
