/*
 * Handles the delete button. It copies the active adapter's selection into the fragment's shared
 * selectedBooks list, then either warns that nothing is selected or opens the delete dialog, whose
 * confirm action deletes that same list.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.ui.ToastUtil;

import java.util.List;

class DeleteCheckListener implements View.OnClickListener {
	final ShelfFragment shelf;

	DeleteCheckListener(ShelfFragment shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		// The style is read fresh on each click: MODERN uses the grid adapter and SOCIAL the list
		// adapter. Under any other style, or when the matching shelf is null, selectedBooks keeps
		// its earlier contents.
		BookshelfStyle mode = CloudSyncManager.getReadyInstance().getModeSync().getBookshelfStyle();
		if (mode	== BookshelfStyle.MODERN) {
			if (shelf.gridShelf != null) {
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

		if ((shelf.selectedBooks != null) && (shelf.selectedBooks.size() == 0)) {
			ToastUtil.makeText("没有选中任何图书", 0)
					.show();
		} else
			shelf.deleteDialog.show(0);
	}
}
