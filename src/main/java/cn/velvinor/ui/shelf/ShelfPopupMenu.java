/*
 * Adapts the book action popup to the shelf. It anchors the popup on the shelf view of the
 * listener that created it, and asks for a shelf refresh once an action finishes.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.BookDeleteManager;

class ShelfPopupMenu extends BookActionPopup {
    private final Context appContext;
    final ShelfItemLongClickListener2 parent;

    ShelfPopupMenu(ShelfItemLongClickListener2 shelfItemLongClickListener2, BookListItem item, Context context, BookDeleteManager deleteManager, Context context2) {
        super(item, context, deleteManager);
        this.parent = shelfItemLongClickListener2;
        this.appContext = context2;
    }

    @Override
    public View getAnchorView() {
        return this.parent.shelf;
    }

    @Override
    public void onActionDone() {
        // The refresh uses the second context passed in, not the one given to the base popup, and
        // passes true to ShelfHelper.
        ShelfHelper.sendShelfRefresh(this.appContext, true);
    }
}
