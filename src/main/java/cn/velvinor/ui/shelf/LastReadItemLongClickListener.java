/*
 * Shows the book action popup for a long-pressed last-read row, anchored at the bottom of the
 * shelf view.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionPopup;

class LastReadItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final CombinedLastReadListViewShelf owner;
    /**
     * Context handed on to the popup for its refresh request, kept apart from the owner's
     * mContext.
     */
    private final Context context;

    LastReadItemLongClickListener(CombinedLastReadListViewShelf arg1, 
            Context context) {
        super();
        owner = arg1;
        this.context = context;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        // Index is position minus 1; a press at position 0 gives -1, get throws, and the catch
        // below shows nothing.
        try {
            BookActionPopup popup = new LastReadItemPopup(this,
                    (BookListItem) owner.bookList.get(arg2 - 1), owner.mContext,
                    owner.deleteManager, context);
            
            if (owner != null) {
                popup.getPopupWindow().showAtLocation(owner, Gravity.BOTTOM, 0,
                        0);
            }
        } catch (IndexOutOfBoundsException e) {
        }

        // Always consumes the long press, even when no popup was shown.
        return true;
    }

}
