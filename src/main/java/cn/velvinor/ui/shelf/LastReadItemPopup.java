/*
 * Book action popup for the last-read list, anchored on the shelf view reached through its
 * long-click listener.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.BookDeleteManager;

class LastReadItemPopup extends BookActionPopup {

    final LastReadItemLongClickListener owner;
    /**
     * Used only for the refresh request, kept apart from the context given to the base popup.
     */
    private final Context popupContext;

    LastReadItemPopup(LastReadItemLongClickListener arg1, BookListItem it,
            Context context, BookDeleteManager manager, Context popupContext) {
        super(it, context, manager);
        owner = arg1;
        this.popupContext = popupContext;
    }

    @Override
    public View getAnchorView() {
        
        return owner.owner;
    }

    @Override
    public void onActionDone() {
        // After an action completes, requests a shelf refresh through popupContext with the flag
        // true.
        ShelfHelper.sendShelfRefresh(popupContext, true);
    }
    
}
