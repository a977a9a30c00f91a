/*
 * Handles long presses on shelf grid items. It swallows the press on the fixed leading entries of
 * the special tags, and otherwise opens a ShelfPopupMenu for the pressed book at the bottom of the
 * shelf.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.user.UserSession;

class ShelfItemLongClickListener2 implements ItemLongClickListener {
    private final Context context;
    final GridViewShelf shelf;

    ShelfItemLongClickListener2(GridViewShelf shelf2, Context context2) {
        this.shelf = shelf2;
        this.context = context2;
    }

    @Override
    public boolean onItemLongClick(View view, int index, long id) {
        boolean b = false;
        String tag = UserSession.getCurSelTag();
        // Returning true for fixed entries marks the long press as handled, so no popup appears
        // for them.
        if ("最近阅读".equalsIgnoreCase(tag) && (index == 0 || index == 1)) {
            b = true;
        } else if (this.shelf.mContext.getString(2131361965).equalsIgnoreCase(tag) && index == 0) {
            b = true;
        } else if (this.shelf.mContext.getString(2131362106).equalsIgnoreCase(tag) && index == 0) {
            b = true;
        } else if (this.shelf.mContext.getString(2131362554).equalsIgnoreCase(tag) && (index == 0 || index == 1)) {
            b = true;
        } else if (this.shelf.items.size() < index) {
            b = false;
        } else {
            BookActionPopup bookActionPopup = new ShelfPopupMenu(this, (BookListItem) this.shelf.items.get(index), this.shelf.mContext, this.shelf.deleteManager, this.context);
            if (this.shelf != null) {
                try {
                    // Gravity value 80 is Gravity.BOTTOM. Any exception from showing the window is
                    // swallowed, and the press still counts as handled.
                    bookActionPopup.getPopupWindow().showAtLocation(this.shelf, 80, 0, 0);
                } catch (Exception e) {
                }
            }
            b = true;
        }
        return b;
    }
}
