/*
 * Shows the book action popup for a long-pressed row of the combined shelf list, anchored at the
 * bottom of the shelf view. Long presses in edit mode, under the 送书 tag, or on position 0 under
 * the local, network or disk tag open nothing.
 */
package cn.velvinor.ui.shelf;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.R;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.user.UserSession;

class CombinedListItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final CombinedListViewShelf owner;

    CombinedListItemLongClickListener(CombinedListViewShelf shelf) {
        super();
        owner = shelf;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        String menuItem = UserSession.getCurSelTag();
        // These tests mirror the entry rows handled by the click listener, so those rows never get
        // a popup.
        if (!ComBinedBookShelfView.instance.editMode && !"送书".equalsIgnoreCase(menuItem)
                && !(owner.mContext.getString(
                        R.string.shelf_local_book).equalsIgnoreCase(
                        menuItem) && position == 0)
                && !(owner.mContext.getString(
                        R.string.shelf_network_book).equalsIgnoreCase(
                        menuItem) && position == 0)
                && !(owner.mContext.getString(
                        R.string.shelf_disk_book).equalsIgnoreCase(
                        menuItem) && position == 0)) {
            // The index is position minus header rows and must be below bookList.size(). Only position
            // itself is checked against zero.
            if (position - owner.listView
                    .getHeaderViewsCount() < owner.bookList.size() && position >= 0) {
                // The popup gets the book at the header-adjusted index, the owner's context and
                // its delete manager; its anchor and refresh go back through this listener's
                // owner.
                BookActionPopup popup = new CombinedListItemPopup(this, (BookListItem) owner.bookList
                        .get(position - owner.listView.getHeaderViewsCount()),
                        owner.mContext, owner.deleteManager);
                if (owner != null) {
                    popup.getPopupWindow().showAtLocation(owner, Gravity.BOTTOM,
                            0, 0);
                }
            }
        }

        // Returns true in every case, so the long press is consumed and no item click follows it.
        return true;
    }

}
