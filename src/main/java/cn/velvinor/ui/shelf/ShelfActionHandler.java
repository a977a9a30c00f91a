/*
 * Implements the shelf's add and remove operations for the user in UserSession, writing through
 * two DAOs and two caches. Timestamps are the current milliseconds as a decimal string, taken
 * separately for each DAO, so the two rows may differ slightly. An insert that returns -1 shows a
 * failure toast but does not stop the remaining steps, so the caches are updated even when both
 * inserts fail. release does nothing.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;

import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.ui.BookShelfOperator;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

/**
 * Every add or remove goes through both BookDao and BookDao2, then records the id in ShelfBookCache
 * and ReadingRecordManager.
 */
public class ShelfActionHandler extends BookShelfOperator {
    /**
     * Kept for every DAO, cache and resource call made by the operations below.
     */
    private Context mContext;

    Handler handler =new Handler();

    public ShelfActionHandler(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * If both inserts fail, the failure toast appears twice, once per DAO.
     */
    @Override
    public void addBook(String bookId) {
        BookDao bookDao = new BookDao();
        long result = bookDao.insertBook(mContext, "" + System.currentTimeMillis(), bookId,UserSession.getUSER());
        if (result == -1) {
            ToastUtil.makeText(R.string.toast_cant_add_to_bookshelf_fail, 1).show();
        }
        ShelfBookCache bookCityShelf = ShelfBookCache.getInstance(mContext);
        bookCityShelf.saveById(bookId);


        BookDao2 bookDao2 = new BookDao2() ;

        result = bookDao2.insertBook(mContext, "" + System.currentTimeMillis(), bookId,
              	UserSession.getUSER());
        if (result == -1) {
            ToastUtil.makeText(R.string.toast_cant_add_to_bookshelf_fail, 1).show();
        }
        ReadingRecordManager.getInstance(mContext).saveById(bookId);

    }

    @Override
    public void removeBook(String bookId) {
        // Delete results are not checked, so a removal gives no feedback. The caches are updated
        // through saveById, the same call addBook uses.
        BookDao bookDao = new BookDao();
        bookDao.deleteBook(mContext, "1", bookId,UserSession.getUSER());
        ShelfBookCache bookCityShelf = ShelfBookCache.getInstance(mContext);
        bookCityShelf.saveById(bookId);

        BookDao2 bookDao2 = new BookDao2();

        bookDao2.deleteBook(mContext, "1", bookId,UserSession.getUSER());
        ReadingRecordManager.getInstance(mContext).saveById(bookId);
    }

	@Override
	public void release() {
		
	}

	@Override
	public void addBookWithType(String bookId) {
		BookDao bookDao = new BookDao();
		
        long result = bookDao.insertBookWithType(mContext, "" + System.currentTimeMillis(), "1", bookId, UserSession.getUSER());
        if (result == -1) {
            ToastUtil.makeText(R.string.toast_cant_add_to_bookshelf_fail, 1).show();
        }
        ShelfBookCache bookCityShelf = ShelfBookCache.getInstance(mContext);
        bookCityShelf.saveById(bookId);


        BookDao2 bookDao2 = new BookDao2() ;

        result = bookDao2.insertBookWithType(mContext, "" + System.currentTimeMillis(), "1", bookId, UserSession.getUSER());
        if (result == -1) {
            ToastUtil.makeText(R.string.toast_cant_add_to_bookshelf_fail, 1).show();
        }
        ReadingRecordManager.getInstance(mContext).saveById(bookId);
		
	}
}
