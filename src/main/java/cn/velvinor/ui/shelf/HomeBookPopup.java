package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionPopup;

/**
 * Action popup for a book of the home shelf, anchored on the shelf; the shelf refreshes after an
 * action.
 */
class HomeBookPopup extends BookActionPopup {
	final NewShelf shelf;

	HomeBookPopup(NewShelf shelf, BookListItem book) {
		super(book, shelf.mContext, shelf.bookDeleteManager);
		this.shelf = shelf;
	}

	@Override
	public View getAnchorView() {
		return shelf;
	}

	@Override
	public void onActionDone() {
		ShelfHelper.sendShelfRefresh(shelf.mContext, true);
	}

	/** Shows the popup for book index on the home shelf; edit mode and bad indexes show nothing. */
	static boolean showFor(NewShelf shelf, int index) {
		if (index >= 0 && index < shelf.books.size() && !ComBinedBookShelfView.instance.editMode) {
			new HomeBookPopup(shelf, (BookListItem) shelf.books.get(index)).getPopupWindow()
					.showAtLocation(shelf, android.view.Gravity.BOTTOM, 0, 0);
		}
		return true;
	}

	/** Toggles the selection of a position in an adapter's selection map. */
	static void toggle(java.util.Map selection, int index) {
		if (selection.get(index) == null) {
			selection.put(index, true);
		} else {
			selection.remove(index);
		}
	}
}
