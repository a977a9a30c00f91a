/*
 * Popup click handler that clears the current book's mark, closes the popup, and then downloads
 * the book when the current user has no row for it, or updates it when it is a CM_SERIALIZED book.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDbHelper;
import cn.velvinor.user.UserSession;

class ShelfBookClick implements View.OnClickListener {
    final BookActionListener host;
    private final PopupWindow popup;

    ShelfBookClick(BookActionListener host2, PopupWindow popMenu2) {
        this.host = host2;
        this.popup = popMenu2;
    }

    @Override
    public void onClick(View view) {
        BookDbHelper dbHelper = BookDbHelper.getInstance();
        dbHelper.clearMark(host.bookInfo.bookId);
        popup.dismiss();
        BookDao dao = new BookDao();
        // A book that is already stored and is not serialized triggers neither call, but the shelf
        // refresh below still runs.
        if (dao.queryBook(host.mContext, host.bookInfo.bookId, UserSession.getUSER()) == null)
            host.downloadBook(host.bookInfo.bookId);
        else if ("CM_SERIALIZED".equals(host.bookInfo.bookType))
            host.updateSerializedBook(host.bookInfo.bookId);
        cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(host.mContext, true);
    }

}
