/*
 * Turns IydeDownloader callbacks for one .iyde save into SaveCallback calls. onProgress writes a
 * percentage, status 0 and a downloading message into the shared SaveInfo before each
 * callback.onProgress. onStatus reacts only to the end status: it registers the book through
 * BookSaver.addIydeBook and reports success with status 1, or reports failure when no record
 * arrived. The SaveInfo is the object passed to saveBook, so its fields change under the caller.
 */
package cn.velvinor.bookdownload.save;

import android.content.Context;

import cn.velvinor.R;
import cn.velvinor.webreader.iyde.info.IydeBook;
import cn.velvinor.webreader.iyde.loader.BookRecord;
import cn.velvinor.webreader.iyde.loader.IydeListener;

class IydeStatusListener implements IydeListener {
    final BookSaver bookSaver;
    private final IydeBook iydeBook;
    private final Context context;
    private final SaveInfo saveInfo;
    private final SaveCallback callback;

    IydeStatusListener(BookSaver bookSaver, IydeBook iydeBook, Context context, SaveInfo saveInfo, SaveCallback callback) {
        this.bookSaver = bookSaver;
        this.iydeBook = iydeBook;
        this.context = context;
        this.saveInfo = saveInfo;
        this.callback = callback;
    }

    @Override
    public void onStatus(String status, BookRecord book) {
        bookSaver.log("saveIyde IydeBookInfo.iydeListener statusChange");
        // Other status strings are ignored, so failure is reported only for an end with no record.
        if ("end".equals(status)) {
            bookSaver.log("saveIyde" + " IydeBookInfo.iydeListener  statusChange IydeBookInfo.S_END.equals(status) true");
            if (book != null) {
                bookSaver.log("saveIyde IydeBookInfo.iydeListener  statusChange book != null");
                // When package metadata failed to load, an empty cover path is passed instead of
                // iydeBook.coverPath.
                if (iydeBook == null) {
                    bookSaver.log("saveIyde IydeBookInfo.iydeListener  statusChange info == null");
                    bookSaver.addIydeBook(context, book, bookSaver.getBookCachePath(book.bookId, saveInfo.workDir), "", saveInfo);
                } else {
                    bookSaver.log("saveIyde IydeBookInfo.iydeListener  statusChange info != null");
                    bookSaver.addIydeBook(context, book, bookSaver.getBookCachePath(book.bookId, saveInfo.workDir), iydeBook.coverPath, saveInfo);
                }
                saveInfo.status = 1;
                callback.onSuccess(saveInfo);
            } else {
                bookSaver.log("IydeBookInfo.iydeListener  statusChange book == null");
                callback.onFailure(saveInfo);
            }
        }
    }

    @Override
    public void onProgress(int max, int progress) {
        bookSaver.log("saveIyde IydeBookInfo.iydeListener changeProgress");
        saveInfo.status = 0;
        saveInfo.msg = context.getString(R.string.downloading);
        // Integer percentage, with max 0 treated as 1. Progress 50 of 200 gives 25; progress 3
        // with max 0 gives 300, which is then clamped to 100.
        saveInfo.progress = progress * 100 / (max == 0 ? 1 : max);
        if (saveInfo.progress > 100) {
            bookSaver.log("saveIyde IydeBookInfo.iydeListener changeProgress saveInfo.progress > 100");
            saveInfo.progress = 100;
        }
        bookSaver.log("saveIyde IydeBookInfo.iydeListener changeProgress saveInfo.progress=" + saveInfo.progress);
        callback.onProgress(saveInfo);
    }
}
