/*
 * Sorts BookListItem objects by date, latest first, for sortByRecent: compareDate yields 1, -1 or
 * 0 from the sign of the second item's date minus the first's; other element types throw
 * ClassCastException.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookListItem;

import java.util.Comparator;

class BookRecentSorter implements Comparator {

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
