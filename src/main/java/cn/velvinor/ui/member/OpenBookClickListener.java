/*
 * Handles the cancel button of the marked-book popup. It clears the mark, closes the popup and
 * opens the current book without downloading.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.sync.BookDbHelper;

class OpenBookClickListener implements View.OnClickListener {
    final MemberBookHandler owner;
    private final PopupWindow popupWindow;

    OpenBookClickListener(MemberBookHandler owner, PopupWindow popupWindow){
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        BookDbHelper.getInstance().clearMark(owner.currentBook.bookId);
        popupWindow.dismiss();
        // openCurrentBook relies on currentBook being set by handleBookClick.
        owner.openCurrentBook();
    }
}
