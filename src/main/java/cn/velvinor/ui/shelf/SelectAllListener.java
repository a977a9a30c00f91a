/*
 * Toggles select-all on the edit bar, using the button's own label as its state. "全选" means it
 * selects every book in the active adapter; any other label clears the selection. The delete and
 * share buttons are then enabled or disabled to match.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.CloudSyncManager;

class SelectAllListener implements View.OnClickListener {
	final ShelfFragment shelf;

	SelectAllListener(ShelfFragment shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		// showEditBar resets the label to "全选", so each new edit session starts in the select-all
		// direction.
		if (shelf.selectAllButton.getText().equals("全选")) {
			shelf.selectAllButton.setText("取消全选");
			BookshelfStyle mode = CloudSyncManager.getReadyInstance()
					.getModeSync().getBookshelfStyle();
			if (mode == BookshelfStyle.MODERN) {
				if (shelf.gridShelf != null) {
					BookShelfAdapter adapter = shelf.gridShelf.getAdapter();
					// If the adapter is missing, the label still flips but the delete and share
					// buttons keep their state.
					if (adapter != null) {
						adapter.selectAll();
						shelf.setDeleteEnabled(true);
						shelf.setShareEnabled(true); 
					}
				}
			} else if (mode == BookshelfStyle.SOCIAL) {
				if (shelf.listShelf != null) {
					BookShelfAdapter3 adapter = shelf.listShelf
							.getAdapter();
					if (adapter != null) {
						adapter.selectAll();
						shelf.setDeleteEnabled(true);
						shelf.setShareEnabled(true);
					}
				}
			} else {
				// With a style that is neither MODERN nor SOCIAL there is no adapter to change, so
				// both actions are simply disabled.
				shelf.setDeleteEnabled(false);
				shelf.setShareEnabled(false);
			}
		} else {
			shelf.selectAllButton.setText("全选");
			BookshelfStyle mode = CloudSyncManager.getReadyInstance()
					.getModeSync().getBookshelfStyle();
			if (mode == BookshelfStyle.MODERN) {
				if (shelf.gridShelf != null) {
					BookShelfAdapter adapter = shelf.gridShelf.getAdapter();
					if (adapter != null) {
						adapter.clearSelection();
						shelf.setDeleteEnabled(false);
						shelf.setShareEnabled(false);
					}
				}
			} else if (mode == BookshelfStyle.SOCIAL) {
				if (shelf.listShelf != null) {
					BookShelfAdapter3 adapter = shelf.listShelf
							.getAdapter();
					if (adapter != null) {
						adapter.clearSelection();
						shelf.setDeleteEnabled(false);
						shelf.setShareEnabled(false);
					}
				}
			} else {
				shelf.setDeleteEnabled(false);
				shelf.setShareEnabled(false);
			}
		}
	}
}
