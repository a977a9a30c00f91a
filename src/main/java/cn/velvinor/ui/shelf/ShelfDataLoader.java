/*
 * Loads the book list for the currently selected shelf tag on a background thread and hands it to
 * the shelf's handler. The tag stored in UserSession picks which BookDao query or cache supplies
 * the list. For most special tags, fixed entries are then put at the front of the list. The
 * positions of those entries are the ones that ShelfItemClickListener2 and
 * ShelfItemLongClickListener2 treat as fixed, so the order of the insertions here decides their
 * meaning there.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.image.ImageLoader;
import cn.velvinor.user.UserSession;

import java.util.Collections;
import java.util.List;

class ShelfDataLoader extends Thread {
    final GridViewShelf shelf;

    ShelfDataLoader(GridViewShelf shelf2) {
        super();
        this.shelf = shelf2;
    }

    @Override
    public void run() {
        // The tag is read once, so a change to it during loading does not affect this run.
        String selTag = UserSession.getCurSelTag();
        BookDao bookDao = new BookDao();
        List items = null;
        if ("全部".equalsIgnoreCase(selTag)) {
            items = bookDao.getAllBooks(this.shelf.mContext, UserSession.getUSER());
            if (items != null) {
                // Only the all-books list is sorted, and only when the query returned a list.
                Collections.sort(items, new BookInitialComparator());
            }
        } else if ("最近阅读".equalsIgnoreCase(selTag)) {
            items = ShelfBookCache.getInstance(this.shelf.mContext).getRecords();
            BookListItem iydnote = new BookListItem();
            iydnote.bookId = "iydnote";
            iydnote.date = Long.MAX_VALUE;
            iydnote.name = "阅读笔记";
            iydnote.cover = "aiyuedushuzai";
            iydnote.sortLetter = "A";
            iydnote.icon = ImageLoader.toDrawableUri("gridshelf_iydbiji");
            // When the cache returns null, no fixed entries are added, and null is what gets sent
            // on.
            if (items != null) {
                // This is inserted first and then pushed down by the next insertion, so the final
                // order is the add-book entry at index 0 and this note entry at index 1.
                items.add(0, iydnote);
            }
            BookListItem add = new BookListItem();
            add.bookId = "iydadd";
            add.date = Long.MAX_VALUE;
            add.name = "添加新图书";
            add.cover = "tianjiaxintushu";
            add.sortLetter = "A";
            add.icon = ImageLoader.toDrawableUri("add_book_cover_grid");
            if (items != null) {
                items.add(0, add);
            }
        } else if (this.shelf.mContext.getString(2131361965).equalsIgnoreCase(selTag)) {
            items = bookDao.getUploadedBooks(this.shelf.mContext, UserSession.getUSER());
            BookListItem iydhelp = new BookListItem();
            iydhelp.bookId = "iydhelp";
            iydhelp.date = Long.MAX_VALUE;
            iydhelp.name = "网络上传帮助";
            iydhelp.cover = "wangshanghelp";
            iydhelp.sortLetter = "A";
            iydhelp.icon = ImageLoader.toDrawableUri("gridshelf_helpbook");
            if (items != null) {
                items.add(0, iydhelp);
            }
        } else if ("本地导入".equalsIgnoreCase(selTag)) {
            items = bookDao.getLocalImportBooks(this.shelf.mContext, UserSession.getUSER());
            BookListItem iydimport = new BookListItem();
            iydimport.bookId = "iydimport";
            iydimport.date = Long.MAX_VALUE;
            iydimport.name = "本地导入";
            iydimport.cover = "bendidaoru";
            iydimport.sortLetter = "A";
            iydimport.icon = ImageLoader.toDrawableUri("import_gridview_button_bg");
            if (items != null) {
                items.add(0, iydimport);
            }
        } else if ("网盘导入".equalsIgnoreCase(selTag)) {
            items = bookDao.getNetDiskBooks(this.shelf.mContext, UserSession.getUSER());
            BookListItem iydimport2 = new BookListItem();
            // This reuses the same bookId as the local-import entry, so code that tells entries
            // apart by bookId cannot separate these two.
            iydimport2.bookId = "iydimport";
            iydimport2.date = Long.MAX_VALUE;
            iydimport2.name = "网盘导入";
            iydimport2.cover = "wangpandaoru";
            iydimport2.sortLetter = "A";
            iydimport2.icon = ImageLoader.toDrawableUri("import_gridview_button_bg");
            if (items != null) {
                items.add(0, iydimport2);
            }
        } else {
            items = bookDao.getBooksByTag(this.shelf.mContext, UserSession.getUSER(), selTag);
            // Unlike the all-books branch, the result is sorted here without a null check.
            Collections.sort(items, new BookInitialComparator());
        }
        Message msg = new Message();
        // The value 1 in what is the signal the shelf's handler receives; obj carries the list,
        // which may be null.
        msg.what = 1;
        msg.obj = items;
        // The list is posted to the handler rather than applied directly, which keeps this worker
        // thread away from view updates.
        this.shelf.mHandler.sendMessage(msg);
    }
}
