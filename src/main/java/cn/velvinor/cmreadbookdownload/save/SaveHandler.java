/*
 * Handler that finishes a whole-book save from the transformer's message: message 1 puts the book
 * on the shelf and reports status 1, and message 2 is the failure path. Built without a looper
 * argument, it binds to the looper of the thread that called saveBook. That thread needs a looper,
 * and handleMessage runs on it.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.bookdownload.BookDownLoadUtil;

class SaveHandler extends Handler {
	final BookSaver saver;
    private final SaveResult result;
    private final Context context;
    private final SaveInfo saveInfo;
    private final SaveCallback listener;
    /**
     * Set from the same constructor argument as result, so the status and message written through
     * currentResult are what the listener reads through result.
     */
    private SaveResult currentResult ;

    SaveHandler(BookSaver bookSaver,final SaveResult result, final Context context, final SaveInfo saveInfo, final SaveCallback listener) {
        super();
        this.saver = bookSaver;
        this.result = result;
        this.context = context;
        this.saveInfo = saveInfo;
        this.listener = listener;
        this.currentResult = result ;
    }

    public void handleMessage(Message msg) {
        Context tContext = this.context;
        SaveInfo tempBookInfo = this.saveInfo;
        switch (msg.what) {
        case 1:
            saver.addBookToShelf(tContext, tempBookInfo, currentResult);
            saver.log("saveIydt  new Thread run savebook(context, saveInfo.pathName, saveInfo, saveHandler) true");
            currentResult.status = 1;
            listener.onSaveSuccess(result);
            break;
        case 2:
            // Failure (a book that does not open or decrypt) sets status 2 and a message, clears
            // the downloading and pay-needed flags and tells the listener.
            saver.log("saveIydt  new Thread run savebook(context, saveInfo.pathName, saveInfo, saveHandler) false");
            currentResult.status = 2;
            currentResult.msg = context.getString(2131362550);
            BookDownLoadUtil.setDownloading(tempBookInfo.bookId, false);
            BookDownLoadUtil.setPayNeeded(tempBookInfo.bookId, false);
            listener.onSaveSuccess(result);
            break;
        }

    }
}
