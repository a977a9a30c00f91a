/*
 * Follows the unpacking that CacheDownloadListener starts. When the loader reports the status
 * "end", it adds the book to the host's shelf with the metadata from the loaded book info. If the
 * request's action was chapter_read, it then opens the URL at the chosen chapter. Other statuses
 * and progress updates are ignored.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.webreader.iyde.info.IydeBook;
import cn.velvinor.webreader.iyde.loader.BookRecord;
import cn.velvinor.webreader.iyde.loader.IydeListener;

import org.json.JSONObject;

class ReadCompleteListener implements IydeListener {

    final CacheDownloadListener parent;
    private final IydeBook task;
    private final JSONObject params;
    private final String url;

    ReadCompleteListener(CacheDownloadListener parent, IydeBook task, JSONObject params,
            String url) {
        this.parent = parent;
        this.task = task;
        this.params = params;
        this.url = url;
    }

    @Override
    public void onStatus(String status, BookRecord book) {
        if ("end".equals(status)) {
            parent.host.addRecordToShelf(book, task.metadata);
            if ("chapter_read".equals(params.optString("action"))) {
                // select_chapter is an empty string when the request leaves it out.
                new BookReadManager(parent.host.mContext, 0).openBook(url,
                        params.optString("select_chapter"), false);
            }

        }
    }

    @Override
    public void onProgress(int percent, int total) {
    }

}
