/*
 * Handles taps on shelf grid cells, branching on the current shelf tag from UserSession and on
 * whether the combined shelf view is in edit mode. In edit mode a tap toggles that position in the
 * adapter's selection map, updates the select-all label on the combined view and on the shelf
 * fragment if present, then refreshes the shelf. Outside edit mode, cell 0 of the local, cloud,
 * disk and local-import shelves opens a helper screen, the literal-tagged shelf marks the cell
 * selected, and other taps go to the shelf's own handleItemClick.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filescan.ShelfUtils;
import cn.velvinor.disk.ui.DiskFragment;
import cn.velvinor.ui.UserInfoFragment;
import cn.velvinor.user.UserSession;

class ShelfItemClickListener implements ItemClickListener {

	private final Context context;
	final CombinedGridViewShelf shelf;

	ShelfItemClickListener(CombinedGridViewShelf shelf, Context context) {
		this.shelf = shelf;
		this.context = context;
	}

	@Override
	public void onItemClick(View v, int pos, long id) {
		String curSelTag = UserSession.getCurSelTag();
		if (ComBinedBookShelfView.instance.editMode) {
			shelf.hideSearchBar();

			if ((shelf.mContext.getString(R.string.shelf_type_localbooks)
					.equalsIgnoreCase(curSelTag) && pos == 0)
					|| (shelf.mContext.getString(R.string.shelf_type_cloudbooks)
							.equalsIgnoreCase(curSelTag) && pos == 0)
					|| (shelf.mContext.getString(R.string.shelf_type_disk_books)
							.equalsIgnoreCase(curSelTag) && pos == 0)) { // the first cell of these shelves is not selectable
				return;
			}
			// The selection map holds only selected positions; a missing key means unselected, so
			// a tap adds true or removes the entry rather than storing false.
			if (shelf.adapter.getSelectionMap().get(pos) == null) {
				shelf.adapter.getSelectionMap().put(pos, true);
			} else {
				shelf.adapter.getSelectionMap().remove(pos);
			}

			ShelfFragment shelffragment = (ShelfFragment) ((IydBaseActivity) shelf.mContext)
					.getFragment("shelfjumpfragment");
			// The label reflects isAllSelected after the toggle: if all but one book were selected
			// and this tap picks the last, the label switches to the all-selected text.
			if ((ComBinedBookShelfView.instance != null)
					&& (!shelf.adapter.isAllSelected())) {
				ComBinedBookShelfView.instance
						.setSelectAllText(shelf.mContext.getText(
								R.string.edit_order_not_all_select).toString());
				if (shelffragment != null) {
					shelffragment.setSelectAllText(shelf.mContext
							.getText(R.string.edit_order_not_all_select)
							.toString());
				}

			} else if ((ComBinedBookShelfView.instance != null)
					&& (shelf.adapter.isAllSelected())) {
				ComBinedBookShelfView.instance
						.setSelectAllText(shelf.mContext.getText(
								R.string.edit_order_all_select).toString());
				if (shelffragment != null) {
					shelffragment.setSelectAllText(shelf.mContext
							.getText(R.string.edit_order_all_select)
							.toString());
				}

			}
			// Redraws the grid so the toggled check state becomes visible.
			shelf.refreshShelf();
		} else {
			// On this literal-tagged shelf a tap only ever marks the cell selected, since
			// setSelectionState is always passed true here; it never deselects or opens the book.
			if ("送书".equalsIgnoreCase(curSelTag)) {
				shelf.adapter.setSelectionState(pos, true);
				shelf.refreshShelf();
			} else if (shelf.mContext.getString(R.string.shelf_type_localbooks)
					.equalsIgnoreCase(curSelTag) && pos == 0) {
				((IydBaseActivity) shelf.mContext).showIydFragment(
						UserInfoFragment.class, "fragment_bookupload_help",
						true, null);
			} else if (shelf.mContext.getString(
					R.string.shelf_type_cloudbooks).equalsIgnoreCase(curSelTag)
					&& pos == 0) {
				// Cell 0 of the cloud shelf opens the file selector restricted to these
				// extensions, starting at the path saved for this user, or the external storage
				// root when none is stored.
				Bundle bu = new Bundle();
				bu.putString("filter", ".pdf,.txt,.epub,.umd");
				bu.putString(
						"pathRoot",
						ReadingJoyApp.iydSysConfig.getString("bookcity_"
								+ UserSession.getUSER() + "lastpath",
								AppStoragePaths.externalStorageRoot));
				bu.putString("search", "true");
				((IydBaseActivity) shelf.mContext).showIydFragment(
						ShelfUtils.class, "file_selector",
						true, bu);
			} else if (shelf.mContext
					.getString(R.string.shelf_type_disk_books)
					.equalsIgnoreCase(curSelTag) && pos == 0) {
				((IydBaseActivity) shelf.mContext).showIydFragment(
						DiskFragment.class, "disk_list_fragment",
						true, null);
			} else if ((curSelTag.equals("本地导入")) && (pos == 0)) {
				// The import panel is created on first use, attached under the shelf root view,
				// and reused on later taps.
				if (shelf.localImportPanel == null) {
					shelf.localImportPanel = new LocalImportPanel(context,
							shelf.findViewById(R.id.shelf_root));
				}
				shelf.localImportPanel.show();
			} else {
				// Every other cell on every shelf is opened by the shelf itself.
				shelf.handleItemClick(pos);
			}
		}
	}
}
