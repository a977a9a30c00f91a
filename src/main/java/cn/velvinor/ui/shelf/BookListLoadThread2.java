/*
 * Builds the shelf's book list for the tag stored in UserSession on a worker thread, then hands it
 * to the shelf's mHandler as a message. Each tag picks its own source: recent reads, merged lists,
 * cloud books, local or net-disk imports, or a per-tag query through BookDao. Every list except
 * the recent-read one is sorted by initial before it is sent. The cloud branch also posts
 * ShowLoadingRunnable or ErrorMessageRunnable to the main looper, because those change views.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.image.ImageLoader;
import cn.velvinor.user.UserSession;

import java.util.Collections;
import java.util.List;

class BookListLoadThread2 extends Thread {

    final CombinedListViewShelf shelf;

    BookListLoadThread2(CombinedListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        if (shelf.loadingDialog != null) {
            shelf.loadingDialog.show();
        }
        List<BookListItem> bookList  = null;
        String tag = UserSession.getCurSelTag();
        BookDao bookDao = new BookDao();
        if (shelf.mContext.getResources().getString(
                R.string.shelf_tag_recentReader).equals(tag)) {
            // At most 50 recent books are read. Their sortLetter is blanked, so the adapter's
            // section lookup yields -1 and no section headers are drawn.
            bookList = ShelfHelper.getRecentBooks(shelf.mContext, 50);
            for (BookListItem ele: bookList){
                ele.sortLetter = "";
            }
            // The property is set process-wide before sorting, and it stays set for every later
            // sort in the app.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(bookList, new BookTimeComparator());
        }else if ("全部".equalsIgnoreCase(tag)) {
            bookList=ShelfHelper.getMergedBookLists(shelf.mContext);
        }  else if (shelf.mContext.getString(R.string.shelf_cloud_tag).equalsIgnoreCase(tag)) {
            bookList = bookDao.getCloudBooks(shelf.mContext,UserSession.getUSER());
            // A null or empty cloud list shows the no-cloud message, with the user name formatted
            // in, instead of a list.
            if(bookList ==null|| bookList.size()==0){
                String errorMessage = String.format(shelf.mContext.getResources().getString(R.string.shelf_error_nocloud),
                        UserSession.getUSER());
                new Handler(Looper.getMainLooper()).post(
                        new ErrorMessageRunnable(this, errorMessage));
            }else{

                new Handler(Looper.getMainLooper()).post(
                        new ShowLoadingRunnable(this));

                Collections.sort(bookList, new BookInitialComparator());
                // The help entry is placed at the front with date Long.MAX_VALUE and sortLetter "
                // ". The sort at the end of run then re-sorts the whole list, so its final place
                // depends on BookInitialComparator.
                BookListItem book2 = new BookListItem() ;
                book2.bookId = "iydhelp" ;
                book2.date=Long.MAX_VALUE;
                book2.name = "网络上传帮助" ;
                book2.cover="wangshanghelp";
                book2.sortLetter = " ";
                book2.icon= ImageLoader.toDrawableUri("gridshelf_helpbook");
                if (bookList!=null){
                    bookList.add(0,book2);
                }
            }

        }else if ("本地导入".equalsIgnoreCase(tag)) {
                bookList = bookDao.getLocalImportBooks(shelf.mContext,UserSession.getUSER());
                // Local and net-disk imports use the same entry-card id "iydimport" and the same
                // background; only the card's name resource differs.
                CombinedGridViewShelf.addEntryCard(bookList, "iydimport", tag, "bendidaoru", "import_gridview_button_bg");
        }else if ("网盘导入".equalsIgnoreCase(tag)) {
            bookList = bookDao.getNetDiskBooks(shelf.mContext,UserSession.getUSER());
            CombinedGridViewShelf.addEntryCard(bookList, "iydimport", tag, "wangpandaoru", "import_gridview_button_bg");
        } else if ("会员".equalsIgnoreCase(tag)) {
            bookList=ShelfHelper.getLocalBookList(shelf.mContext) ;
        } else if("送书".equalsIgnoreCase(tag)){
            bookList=ShelfHelper.getMergedBookLists(shelf.mContext);
        } else {
            bookList = bookDao.getBooksByTag(shelf.mContext,UserSession.getUSER(),tag);
        }

        // recently read books were already sorted by time above
        if (!shelf.mContext.getResources().getString(
                R.string.shelf_tag_recentReader).equals(tag)) {
            // Every tag except recent-read ends with a sort by initial, so the cloud list, already
            // sorted above, is sorted a second time.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(bookList, new BookInitialComparator());
        }

        // A what value of 1 is the code ShelfMessageHandler treats as a loaded list; the list
        // itself travels as msg.obj.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = bookList;
        shelf.mHandler.sendMessage(msg);

    }

}
