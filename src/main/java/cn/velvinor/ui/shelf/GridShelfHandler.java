/*
 * Applies a freshly loaded book list to the grid shelf on the handler's thread; only message 1
 * with a non-null obj is handled, anything else is ignored.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class GridShelfHandler extends Handler {
    final CombinedGridViewShelf shelf;

    GridShelfHandler(CombinedGridViewShelf cgvs) {
        shelf = cgvs;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;

        case 1:
            if (msg.obj != null) {
                if (shelf.loadingDialog != null) {
                    shelf.loadingDialog.dismiss();
                }
                // Clear then addAll keeps the same books list object, and msg.obj must be a List;
                // the dialog closes first, the adapter then gets the items, then the shelf
                // refreshes.
                shelf.books.clear();
                shelf.books.addAll((List) msg.obj);
                if (shelf.adapter != null) {
                    shelf.adapter.replaceItems(shelf.books);
                }
                shelf.refreshShelf();
                return;
            }
            break;
        }
    }
}
