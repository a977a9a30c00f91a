/*
 * Orders book items by sortLetter: a null item or null letter comes first, "@" before any other
 * letter, "#" after any other letter, and the rest by String.compareTo.
 */
package cn.velvinor.ui.member;

import java.util.Comparator;

public class BookTitleComparator implements Comparator {
    public int compareByKey(cn.velvinor.bookcity.BookListItem lhs, cn.velvinor.bookcity.BookListItem rhs) {
        boolean lhsMissing = lhs == null || lhs.sortLetter == null;
        boolean rhsMissing = rhs == null || rhs.sortLetter == null;
        if (lhsMissing || rhsMissing) {
            return lhsMissing == rhsMissing ? 0 : (lhsMissing ? -1 : 1);
        }
        if (lhs.sortLetter.equals(rhs.sortLetter)) {
            return 0;
        }
        // For example, "B" against "#" gives -1 and "#" against "B" gives 1.
        if (lhs.sortLetter.equals("@") || rhs.sortLetter.equals("#")) {
            return -1;
        } else if (lhs.sortLetter.equals("#") || rhs.sortLetter.equals("@")) {
            return 1;
        } else {
            return lhs.sortLetter.compareTo(rhs.sortLetter);
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByKey((cn.velvinor.bookcity.BookListItem) lhs, (cn.velvinor.bookcity.BookListItem) rhs);


    }

}
