package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookListItem;

import java.util.Comparator;

/**
 * Orders BookListItem objects newest first by their date field, as a raw Comparator over Object.
 */
public class BookTimeComparator implements Comparator {
    /*
     * 按时间降序排列
     */
    public int compareByTime(BookListItem o1, BookListItem o2) {
        // o1.date 3 and o2.date 5 give 2 > 0, so 1 is returned and o1 sorts after o2.
        return (o2.date - o1.date) > 0 ? 1
                : ((o2.date - o1.date) == 0 ? 0 : -1);
    }

    public int compare(Object o1, Object o2) {
        // Casts both arguments, so any other element type throws ClassCastException.
        return compareByTime((BookListItem) o1, (BookListItem) o2);
    }
}
