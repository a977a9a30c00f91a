/*
 * Handles the share button. It refreshes the fragment's shared selectedBooks list from the adapter
 * matching the current shelf style, then opens a share popup with that list over the fragment's
 * view.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.ui.SharePopup;

import java.util.List;

class ShareBooksListener implements View.OnClickListener {
	final ShelfFragment shelf;
	
	ShareBooksListener(ShelfFragment shelf){
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		BookshelfStyle mode = CloudSyncManager.getReadyInstance().getModeSync().getBookshelfStyle();
		if (mode	== BookshelfStyle.MODERN) {
			// Under MODERN the grid shelf is used without a null check; setupShelf creates it when
			// the style read at creation was MODERN.
			BookShelfAdapter adapter = shelf.gridShelf.getAdapter();
			if (adapter != null) {
				List books = adapter.getSelectedBooks();
				shelf.selectedBooks.clear();
				if ((books != null) && (books.size() > 0)) {
					shelf.selectedBooks.addAll(books);
				}
			} else {
				shelf.selectedBooks.clear();
			}
		} else if (mode	== BookshelfStyle.SOCIAL) {
			if (shelf.listShelf != null) {
				BookShelfAdapter3 adapter = shelf.listShelf.getAdapter();
				if (adapter != null) {
					List books = adapter.getSelectedBooks();
					shelf.selectedBooks.clear();
					if ((books != null) && (books.size() > 0)) {
						shelf.selectedBooks.addAll(books);
					}
				} else {
					shelf.selectedBooks.clear();
				}
			}
		}
		// No empty-selection check is made here, so the popup opens with whatever the list holds.
		SharePopup dialog = new SharePopup(shelf.activity, null, shelf.selectedBooks);
		dialog.showAt(shelf.getView(), 0);
	}
}
