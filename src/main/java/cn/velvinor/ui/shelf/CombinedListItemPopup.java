/*
 * Book action popup for the combined list that anchors to, and refreshes through, the shelf
 * reached via its long-click listener.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.BookDeleteManager;

class CombinedListItemPopup extends BookActionPopup {

    final CombinedListItemLongClickListener owner;

    CombinedListItemPopup(CombinedListItemLongClickListener listener, BookListItem it,
            Context context, BookDeleteManager manager) {
        super(it, context, manager);
        owner = listener;
    }

    @Override
    public View getAnchorView() {
        // The shelf view itself is the anchor.
        return owner.owner;
    }

    @Override
    public void onActionDone() {
        // After an action completes, requests a shelf refresh with the shelf's context and the
        // flag true.
        ShelfHelper.sendShelfRefresh(owner.owner.mContext, true);
    }

}
