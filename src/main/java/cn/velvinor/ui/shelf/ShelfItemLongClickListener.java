/*
 * Handles long presses on shelf cells. In edit mode, on the literal-tagged shelf, and on cell 0 of
 * the local, cloud and disk shelves, the press is consumed with no action. Otherwise it builds a
 * ShelfBookPopup for the pressed book and shows it at the bottom of the shelf.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.user.UserSession;

class ShelfItemLongClickListener implements ItemLongClickListener {
	
	private final Context context;
	final CombinedGridViewShelf shelf;

	ShelfItemLongClickListener(CombinedGridViewShelf shelf, Context context) {
		this.shelf = shelf;
		this.context = context;
	}

	@Override
	public boolean onItemLongClick(View v, int pos, long id) {
		boolean actionHandled = false;

		String curSelTag = UserSession.getCurSelTag();
		if (ComBinedBookShelfView.instance.editMode
				|| "送书".equalsIgnoreCase(curSelTag)) {
			actionHandled = true;
		} else if (shelf.mContext.getString(R.string.shelf_type_localbooks)
				.equalsIgnoreCase(curSelTag) && pos == 0) {
			actionHandled = true;
		} else if (shelf.mContext.getString(R.string.shelf_type_cloudbooks)
				.equalsIgnoreCase(curSelTag) && pos == 0) {
			actionHandled = true;
		} else if (shelf.mContext.getString(R.string.shelf_type_disk_books)
				.equalsIgnoreCase(curSelTag) && pos == 0) {
			actionHandled = true;
		} else {
			// Returns false, leaving the press unhandled, when pos is greater than the book count.
			if (shelf.books.size() < pos) {
				return false;
			}
			BookActionPopup bookPopup = new ShelfBookPopup(this, (BookListItem) shelf.books.get(pos),
					shelf.mContext, shelf.deleteManager, context);
			if (shelf != null) {
				// Any exception from showing the popup is swallowed, and the press still counts as
				// handled.
				try {
					bookPopup.getPopupWindow().showAtLocation(shelf, Gravity.BOTTOM, 0, 0);
				} catch (Exception e) {
				}
			}

			actionHandled = true;
		}

		return actionHandled;
	}
}
