/*
 * Listens for whole-book download broadcasts and refreshes the reader when the finished book is
 * the one on screen. It holds the reader activity and reads that activity's bookId and book view
 * when a broadcast arrives, so the book open at that moment decides whether anything is refreshed.
 */
package cn.velvinor.iyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 整本下载的监听
 */
class RefreshDlWholeBookReceiver extends BroadcastReceiver {
    final ReaderActivity activity;

    RefreshDlWholeBookReceiver(ReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads the book view when a whole-book download finishes for the book that is open.
     * Broadcasts for other books, other actions, or before the book view exists change nothing.
     */
    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        activity.log("RefreshDlwholeBookReceiver in:");
        Object bookId;
        Object action;
        // A null intent does nothing. Exceptions, such as one from a null activity bookId, are
        // printed and dropped.
        if (paramIntent != null)
            try {
                bookId = paramIntent.getStringExtra("bookId");
                action = paramIntent.getAction();
                activity.log("RefreshDlwholeBookReceiver in book_id:" + (String) bookId);
                // The comparison starts from the activity's id, so a missing bookId extra simply
                // fails to match.
                if (this.activity.bookId.equals(bookId)) {
                    if (!("cn.velvinor.dlwholebook.refresh".equals(action))) {
                        return;
                    }
                    if (this.activity.getBookView() == null) {
                        return;
                    }
                    // Reloads first, then marks the book downloaded and invalidates, so the next
                    // draw uses the reloaded content.
                    this.activity.getBookView().reloadContent();
                    this.activity.getBookView().setWholeBookDownloaded(true);
                    this.activity.getBookView().invalidate();
                    activity.log("RefreshDlwholeBookReceiver in 刷新:");
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
    }
}
