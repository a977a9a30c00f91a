/*
 * Replaces the last-read shelf's book list with the list carried by a message with what 1, then
 * refreshes the view; other codes and null lists are ignored.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class LastReadRefreshHandler extends Handler {

    final CombinedLastReadListViewShelf owner;

    LastReadRefreshHandler(CombinedLastReadListViewShelf arg1) {
        super();
        owner = arg1;
    }
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (msg.obj != null) {
                // notify refresh
                this.owner.bookList.clear();
                this.owner.bookList.addAll((List) msg.obj);
                this.owner.refreshView();
            }
            break;
        default:
            break;
        }
    }
}
