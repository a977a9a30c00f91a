/*
 * Tells a list scroll listener whether the owning catalog view's visible list is at its top or its
 * end. Both checks return false unless the book is on the current user's shelf. They then test the
 * secondary list first and the chapter list second, whichever is visible. The end check also needs
 * pendingFlag, which the bottom scroll listeners set when a list came to rest at its bottom.
 */
package cn.velvinor.endpage;

import android.view.View;

import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.ui.ListScrollListener;
import cn.velvinor.user.UserSession;

class ScrollEdgeChecker implements ListScrollListener {
    final CatalogView owner;

    ScrollEdgeChecker(CatalogView _this) {
        this.owner = _this;
    }

    @Override
    public boolean isAtEnd() {
        String bookId = this.owner.bookId;
        BookDao bookDao = new BookDao();
        boolean result = false;
        boolean onShelf = bookDao.hasBook(
                this.owner.context, bookId, UserSession.getUSER());
        if (onShelf) {
            if (this.owner.secondaryListView != null
                    && this.owner.secondaryListView.getVisibility() == View.VISIBLE) {
                // Example: 40 items, last visible position 39 and pendingFlag set give true. If
                // the flag is clear, the result is false.
                result = this.owner.pendingFlag
                        && this.owner.secondaryListView.getCount() - 1 == this.owner.secondaryListView
                                .getLastVisiblePosition();
            } else if (this.owner.chapterListView != null
                    && this.owner.chapterListView.getVisibility() == View.VISIBLE) {
                result = this.owner.pendingFlag
                        && this.owner.chapterListView.getCount() - 1 == this.owner.chapterListView
                                .getLastVisiblePosition();
            }
        }
        return result;
    }

    @Override
    public boolean isAtTop() {
        String bookId = this.owner.bookId;
        BookDao bookDao = new BookDao();
        boolean result = false;
        boolean onShelf = bookDao.hasBook(
                this.owner.context, bookId, UserSession.getUSER());
        if (onShelf) {
            if (this.owner.secondaryListView != null
                    && this.owner.secondaryListView.getVisibility() == View.VISIBLE) {
                // An empty visible list counts as being at the top.
                if (this.owner.secondaryListView.getCount() == 0) {
                    result = true;
                } else {
                    // At the top means item 0 is first and its view top is not above the list. A
                    // top of 0 gives true, and -8 after a partial scroll gives false.
                    result = this.owner.secondaryListView
                            .getFirstVisiblePosition() == 0
                            && this.owner.secondaryListView.getChildAt(0) != null
                            && this.owner.secondaryListView.getChildAt(0)
                                    .getTop() >= 0;
                }

            } else if (this.owner.chapterListView != null
                    && this.owner.chapterListView.getVisibility() == View.VISIBLE) {
                if (this.owner.chapterListView.getCount() == 0) {
                    result = true;
                } else {
                    result = this.owner.chapterListView
                            .getFirstVisiblePosition() == 0
                            && this.owner.chapterListView.getChildAt(0) != null
                            && this.owner.chapterListView.getChildAt(0)
                                    .getTop() >= 0;
                }

            } else if (this.owner.emptyLayout.getVisibility() == View.VISIBLE) {
                result = true;
            }
        }
        return result;
    }
}
