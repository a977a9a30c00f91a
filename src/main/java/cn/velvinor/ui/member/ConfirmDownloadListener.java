/*
 * Handles the confirm button of the marked-book popup. It clears the mark, closes the popup,
 * downloads the current book from a chosen chapter and refreshes the shelf.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.sync.BookDbHelper;
import cn.velvinor.ui.shelf.ShelfHelper;

class ConfirmDownloadListener implements View.OnClickListener {
    final MemberBookHandler owner;
    private final PopupWindow popupWindow;

    ConfirmDownloadListener(MemberBookHandler owner, PopupWindow popupWindow){
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        BookDbHelper.getInstance().clearMark(owner.currentBook.bookId);
        popupWindow.dismiss();
        // The chapter is picked inside downloadBookWithChapter, not here.
        owner.downloadBookWithChapter(owner.currentBook.bookId);
        ShelfHelper.sendShelfRefresh(owner.mContext,true);
    }
}
