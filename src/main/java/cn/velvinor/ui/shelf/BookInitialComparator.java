package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookListItem;

import java.util.Comparator;

public class BookInitialComparator implements Comparator<BookListItem> {
	public BookInitialComparator() {
	}

	// "@" sorts before every other letter, "#" after every other letter
	public int compareInitials(BookListItem book1, BookListItem book2) {
		// A null item or null sortLetter sorts before any other item. Otherwise letters compare with
		// String.compareTo.
		if (book1 != null && book1.sortLetter != null && book2 != null
				&& book2.sortLetter != null) {
			if (book1.sortLetter.equals(book2.sortLetter)) {
				return 0;
			} else if (book1.sortLetter.equals("@")
					|| book2.sortLetter.equals("#")) {
				return -1;
			} else if (book1.sortLetter.equals("#")
					|| book2.sortLetter.equals("@")) {
				return 1;
			} else {
				return book1.sortLetter.compareTo(book2.sortLetter);
			}
		} else {
			boolean missing1 = book1 == null || book1.sortLetter == null;
			boolean missing2 = book2 == null || book2.sortLetter == null;
			return missing1 == missing2 ? 0 : (missing1 ? -1 : 1);
		}
	}

	@Override
	public int compare(BookListItem book1, BookListItem book2) {
		return compareInitials(book1, book2);
	}
}
