/*
 * Gives the same latest-first date order for getRecentBooks: compare casts both items to
 * BookListItem, and compareDate returns the sign of book2.date minus book1.date, so later dates
 * sort first.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookListItem;

import java.util.Comparator;

class BookRecentListComparator implements Comparator {

    @Override
    public int compare(Object book1, Object book2) {
        return compareDate((BookListItem) book1, (BookListItem) book2);
    }

    public int compareDate(final BookListItem book1, final BookListItem book2) {
        if ((book2.date - book1.date) > 0) {
            return 1;
        } else if ((book2.date - book1.date) < 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
