/*
 * Writes shelf books for the current user through BookDao and keeps ShelfBookCache in step by
 * saving the book id after each insert or delete. Insert timestamps are the current time in
 * milliseconds as a string.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.user.UserSession;

public class ShelfHelper extends BookShelfOperator {
    Handler handler = new Handler();

    private Context mContext;

    public ShelfHelper(Context context) {
        super(context);
        this.mContext = context;
    }

    public void addBook(String bookId) {
        long result = new BookDao().insertBook(mContext, System.currentTimeMillis() + "",
                bookId, UserSession.getUSER());
        // A result of -1 means the insert failed and shows a long resource toast, but the cache is
        // still saved afterwards.
        if (-1 == result)
            ToastUtil.makeText(2131361939,
                    Toast.LENGTH_LONG).show();

        ShelfBookCache.getInstance(mContext).saveById(bookId);

    }

    public void removeBook(String bookId) {

        // Deletes with the value "1" for the user's row, then saves the cache for the same id.
        new BookDao().deleteBook(mContext, "1", bookId,
                UserSession.getUSER());

        ShelfBookCache.getInstance(mContext).saveById(bookId);
    }

    public void addBookWithType(String bookId) {
        // Same as addBook except that it passes the extra value "1" to the insert.
        long result = new BookDao().insertBookWithType(mContext, System.currentTimeMillis() + "",
                "1", bookId, UserSession.getUSER());
        if (-1 == result)
            ToastUtil.makeText(2131361939,
                    Toast.LENGTH_LONG).show();

        ShelfBookCache.getInstance(mContext).saveById(bookId);

    }

    /**
     * Empty, so calling it has no effect.
     */
    public void release() {
    }
}
