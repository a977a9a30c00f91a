/*
 * Applies a freshly loaded book list to the combined shelf when a message with what 1 and a
 * non-null list arrives.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class CombinedListRefreshHandler extends Handler {

    final CombinedListViewShelf owner;

    CombinedListRefreshHandler(CombinedListViewShelf shelf) {
        // The no-argument Handler constructor binds to the looper of the thread that creates it,
        // so messages are handled there.
        super();
        owner = shelf;
    }
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // A null obj leaves the list and any loading dialog untouched.
            if (msg.obj != null) {
                // notify refresh
                if (owner.loadingDialog != null) {
                    owner.loadingDialog.dismiss();
                }
                // Refills the owner's list in place rather than replacing the reference, then
                // gives it to the adapter when one exists, and refreshes last.
                owner.bookList.clear();
                owner.bookList.addAll((List) msg.obj);
                if (owner.adapter != null) {
                    owner.adapter.setBooks(owner.bookList);
                }
                owner.refreshView();
            }
            break;
        default:
            break;
        }
    }
}
