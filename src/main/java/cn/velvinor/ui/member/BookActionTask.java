/*
 * Runs a shelf action for a popup's book and, when ShelfActionHandler reports onActionFinished,
 * forwards the call to that popup's onActionDone.
 */
package cn.velvinor.ui.member;

import android.content.Context;

class BookActionTask extends ShelfActionHandler {
    final BookActionPopup popup;

    BookActionTask(BookActionPopup bookActionPopup, Context context, cn.velvinor.bookcity.BookListItem bookListItem, ShelfListener shelfListener) {
        super(context, bookListItem, shelfListener);
        this.popup = bookActionPopup;
    }

    @Override
    public void onActionFinished() {
        this.popup.onActionDone();
    }
}
