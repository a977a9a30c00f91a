/*
 * Runnable that BookSaver posts to the main looper, so each input-error text is shown as a toast
 * from the main thread.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;

import cn.velvinor.ui.ToastUtil;

class SaveToastTask implements Runnable {
    final BookSaver saver;
    private final Context context;
    private final String message;

    SaveToastTask(BookSaver bookSaver,Context context, String message) {
        super();
        this.saver = bookSaver;
        this.context = context;
        this.message = message;
    }

    public void run() {
        ToastUtil.makeText(message, 0).show();
    }
}
