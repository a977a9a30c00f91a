package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookListItem;

import java.util.Comparator;

public class BookInitialComparator implements Comparator<BookListItem> {
	public BookInitialComparator() {
	}

	// "@" sorts before every other letter, "#" after every other letter
	public int compareInitials(BookListItem ar1, BookListItem ar2) {
		// A null item or null sortLetter sorts before any other item. Otherwise letters compare with
		// String.compareTo.
		if (ar1 != null && ar1.sortLetter != null && ar2 != null
				&& ar2.sortLetter != null) {
			if (ar1.sortLetter.equals(ar2.sortLetter)) {
				return 0;
			} else if (ar1.sortLetter.equals("@")
					|| ar2.sortLetter.equals("#")) {
				return -1;
			} else if (ar1.sortLetter.equals("#")
					|| ar2.sortLetter.equals("@")) {
				return 1;
			} else {
				return ar1.sortLetter.compareTo(ar2.sortLetter);
			}
		} else {
			boolean missing1 = ar1 == null || ar1.sortLetter == null;
			boolean missing2 = ar2 == null || ar2.sortLetter == null;
			return missing1 == missing2 ? 0 : (missing1 ? -1 : 1);
		}
	}

	@Override
	public int compare(BookListItem ar1, BookListItem ar2) {
		return compareInitials(ar1, ar2);
	}
}
