/*
 * Click handler for a popup entry that clears the current book's mark, closes the popup and opens
 * the web catalogue fragment for that book. The catalogue URL and the fragment arguments both use
 * host.bookInfo.bookId, so bookInfo must be set before the click. A shelf refresh is broadcast
 * after the fragment is shown.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.sync.BookDbHelper;

class ChapterListClick implements View.OnClickListener {
    final BookActionListener host;
    private final PopupWindow popup;

    ChapterListClick(BookActionListener host2, PopupWindow popMenu2) {
        this.host = host2;
        this.popup = popMenu2;
    }

    @Override
    public void onClick(View view) {
        BookDbHelper dbHelper = BookDbHelper.getInstance();
        dbHelper.clearMark(host.bookInfo.bookId);
        popup.dismiss();

        // The book id goes into the book_id query value as is, followed by isScrollEnd=true.
        String catalogueUrl = (new StringBuilder(
                "http://s.reader.example/mobile/reader/bs/book/chapterList?is_split=false&book_id="))
                .append(host.bookInfo.bookId)
                .append("&isScrollEnd=true").toString();
        Bundle extras = new Bundle();
        extras.putString("catalogueUrl", catalogueUrl);
        // The fragment receives both the URL and the id, and is shown under the tag
        // fragment_bookinfo_category.
        extras.putString("bookid", host.bookInfo.bookId);
        ((IydBaseActivity) host.mContext).showIydFragment(
                WebBookCatalogueFragment.class,
                "fragment_bookinfo_category", true, extras);

        //更新书架
        cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(host.mContext, true);
    }

}
