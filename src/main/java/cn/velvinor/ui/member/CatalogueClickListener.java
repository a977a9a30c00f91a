/*
 * Handles the catalogue button of MemberBookHandler's marked-book popup. It drops the book's mark,
 * closes the popup, opens the web catalogue fragment for the book and refreshes the shelf.
 */
package cn.velvinor.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.sync.BookDbHelper;
import cn.velvinor.ui.WebBookCatalogueFragment;
import cn.velvinor.ui.shelf.ShelfHelper;

class CatalogueClickListener implements View.OnClickListener {
    final MemberBookHandler owner;
    private final PopupWindow popupWindow;
    CatalogueClickListener(MemberBookHandler owner, PopupWindow popupWindow){
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // currentBook is set by handleBookClick before the popup appears. Clearing the mark means
        // the next tap opens the book without the popup.
        BookDbHelper.getInstance().clearMark(owner.currentBook.bookId);
        popupWindow.dismiss();
        // This URL carries isScrollEnd=true, unlike the catalogue URL that openBookInfo builds.
        String catalogueUrl = "http://reader.example/mobile/reader/bs/book/chapterList?is_split=false&book_id="+owner.currentBook.bookId+"&isScrollEnd=true";
        Bundle bundle = new Bundle();
        bundle.putString("catalogueUrl", catalogueUrl);
        bundle.putString("bookid", owner.currentBook.bookId);
        ((IydBaseActivity)owner.mContext).showIydFragment(WebBookCatalogueFragment.class, "fragment_bookinfo_category", true, bundle);
        ShelfHelper.sendShelfRefresh(owner.mContext,true);
    }
}
