/*
 * Handler that finishes a chapter save when the transformer reports back. Message 1 adds or
 * updates the book on the shelf and reports status 1 through onSaveSuccess. Message 2 records
 * status 2 and a message in the shared result. Other message codes are ignored.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class ChapterSaveHandler extends Handler {
	final BookSaver saver;
    private final Context context;
    private final SaveInfo saveInfo;
    private final SaveCallback listener;
    /**
     * This is the same object the transformer received, so the values it filled in are visible
     * here.
     */
    private SaveResult result ;

    ChapterSaveHandler(BookSaver bookSaver,final SaveResult result,final Context context, final SaveInfo saveInfo, final SaveCallback listener) {
        super();
        this.saver = bookSaver;
        this.context = context;
        this.saveInfo = saveInfo;
        this.listener = listener;
        this.result = result ;
    }

    public void handleMessage(Message msg) {
        Context tContext = this.context;
        SaveInfo chapterInfo = this.saveInfo;
        switch (msg.what) {
        case 1:

            saver.addBookToShelf(tContext, chapterInfo, result);
            saver.log("saveIydt  new Thread run savebook(context, saveInfo.pathName, saveInfo, saveHandler) true");
            result.status = 1;
            listener.onSaveSuccess(result);
            break;
        case 2:
            saver.log("saveIydt  new Thread run savebook(context, saveInfo.pathName, saveInfo, saveHandler) false");
            result.status = 2;
            result.msg = context.getString(2131362550);
            break;
        }
    }
}
