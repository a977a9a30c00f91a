/*
 * A title-less, full-screen screen that starts the whole-book download service for the book id in
 * its launch intent, then waits. onCreate reads the id and finishes at once if it is empty.
 * startDownload refuses when the book is already downloading; otherwise it starts the service,
 * shows the loading dialog and registers a DownloadStatusListener under the id, and that listener
 * later closes the activity. findBook turns the local book row into a BookInfo for the toasts.
 */
package cn.velvinor.dlwholebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

public class dlwholebookActivity extends IydBaseActivity {
    /**
     * Set from the launch intent; the status listener reads it as well.
     */
    String bookId = null;
    /**
     * Returns 1 for a subscribed user and 0 otherwise; it is sent to the service as work_dir.
     */
    private int getWorkDirType() {
        return SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed ? 1 : 0;
    }

    final BookInfo findBook(String bookId) {
        String[] whereArgs = new String[1];
        BookInfo myBook = null;
        // Null or empty ids return null without querying.
        if (bookId == null || bookId.equals("")) {
            return null;
        }
        whereArgs[0] = bookId;
        // Any query failure is logged and yields null, just like a book that is not found.
        try {
            BookListItem book = new BookDao().queryBook(this, bookId, UserSession.getUSER());
            if (book != null) {
                myBook = new BookInfo();
                myBook.bookId = book.bookId;
                myBook.name = book.name;
                myBook.author = book.author;
                myBook.bookStatus = book.bookStatus;
                myBook.chapterCount = book.chapterCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myBook;
    }

    private void startDownload() {
        // When a download is already running, nothing is started. The toast says the book exists
        // if it is in the local table, or gives the generic downloading message otherwise.
        if (BookDownLoadUtil.isDownloading(this.bookId)) {
            BookInfo book = findBook(this.bookId);
            if (book != null) {
                ToastUtil.makeText(
                        StringUtils.stringSprintf(
                                getString(R.string.book_down_book_exists), book.name),
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                ToastUtil.makeText(getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Bundle data = new Bundle();
        data.putString("bookid", this.bookId);
        data.putBoolean("getbookinfo", true);
        // Asks the service for every chapter and for the book info.
        data.putBoolean("mIsAllChapterDownload", true);
        data.putInt("work_dir", getWorkDirType());
        Intent serviceIntent = new Intent(this, BookDownloadService.class);
        serviceIntent.putExtras(data);
        startService(serviceIntent);

        // Registering the listener under the book id lets it finish this activity when a status
        // arrives.
        showGetNetDataDialog(this.bookId);
        this.mDownloadHashMap.put(this.bookId, new DownloadStatusListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE and 1024 is FLAG_FULLSCREEN. Both are set before
        // setContentView, which a window feature request requires.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        Intent intent = getIntent();
        setContentView(R.layout.layout_void);
        if (intent != null) {
            this.bookId = intent.getStringExtra("bookId");
            if (TextUtils.isEmpty(this.bookId)) {
                BookInfo info = findBook(this.bookId);
                ToastUtil.makeText(
                        StringUtils.stringSprintf(
                                getString(R.string.book_dl_invalid),
                                info == null ? "" : info.name), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        startDownload();
    }
}
