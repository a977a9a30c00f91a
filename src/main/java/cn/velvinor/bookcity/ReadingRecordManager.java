/*
 * Writes reading history to ReadingRecordDao, capped at 50 books, and lists books from BookDao2
 * for the UserSession user. getInstance must run before any instance method because it sets the
 * static DAO field. saveRecord updates an existing record or inserts a new one through
 * insertRecord, which trims the oldest rows to keep the cap.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.text.TextUtils;

import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.ReadingRecordDao;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ReadingRecordManager {

    private static ReadingRecordDao recordDb;

    private ReadingRecordManager(Context context1) {
        mContext = context1;
    }

    /**
     * The DAO is fetched again on every call, but only the first context is kept.
     */
    public static ReadingRecordManager getInstance(Context context) {
        recordDb = ReadingRecordDao.getInstance();
        if (instance == null)
            instance = new ReadingRecordManager(context);
        return instance;
    }

    /**
     * Returns false without touching the database for a null or empty id; otherwise it returns
     * true after asking the DAO to delete.
     */
    public boolean removeRecord(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            recordDb.deleteByBookId(bookId);
            return true;
        }
        return false;
    }

    /**
     * Looks the book up in BookDao2 for the current user; nothing is saved when it is not found.
     */
    public void saveById(String bookId) {
        BookListItem bookitem = new BookDao2().queryBook(mContext, bookId, UserSession.getUSER());
        if (bookitem != null)
            saveRecord(bookitem);
    }

    public void insertRecord(BookListItem bookItem) {
        // Books without a name or already present are skipped, and a negative count inserts
        // nothing. For example, with 52 records i is 2 and deleteOldest(3) leaves 49, so the
        // insert makes 50. When deleteOldest returns false, nothing is inserted.
        if (!TextUtils.isEmpty(bookItem.name) && !recordDb.containsBook(bookItem.bookId)) {
            int size = recordDb.getCount();
            if (size >= 0)
                if (size >= 50) {
                    ReadingRecordDao dao = recordDb;
                    int i = size - 50;
                    if (dao.deleteOldest(1 + i))
                        recordDb.insert(bookItem);
                } else {
                    recordDb.insert(bookItem);
                }
        }
    }

    /**
     * Both the name and the id must be nonempty.
     */
    public void saveRecord(BookListItem book) {
        String title = book.name;
        String bookId = book.bookId;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(bookId)) {
            boolean exist = recordDb.containsBook(bookId);
            if (exist)
                recordDb.update(book);
            else
                insertRecord(book);
        }
    }

    /**
     * Returns a new mutable list filled from BookDao2, not from ReadingRecordDao.
     */
    public List getRecords() {
        List records = new ArrayList();
        records.addAll(new BookDao2().queryBooks(mContext, UserSession.getUSER()));
        return records;
    }

    private static ReadingRecordManager instance;
    private Context mContext;


}
