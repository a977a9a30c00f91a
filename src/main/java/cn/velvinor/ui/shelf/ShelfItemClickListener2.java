/*
 * Handles taps on shelf grid items. Its behaviour depends on edit mode and on the current tag in
 * UserSession. In edit mode a tap toggles the item's entry in the adapter's selection map, updates
 * the select-all label and refreshes the shelf. Outside edit mode the fixed leading entries open
 * panels or fragments, and any other position is opened through the shelf. The fixed positions
 * checked here must match the entries ShelfDataLoader puts at the front of each list.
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
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.UserInfoFragment;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.NoteListFragment;

class ShelfItemClickListener2 implements ItemClickListener {
    private final Context context;
    final GridViewShelf shelf;

    ShelfItemClickListener2(GridViewShelf shelf2, Context context2) {
        this.shelf = shelf2;
        this.context = context2;
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        String tag = UserSession.getCurSelTag();
        if (ComBinedBookShelfView.instance.editMode) {
            // the fixed entries at the top of these shelves cannot be selected
            if (("最近阅读".equalsIgnoreCase(tag) && (position == 0 || position == 1)) || ((this.shelf.mContext.getString(2131361965).equalsIgnoreCase(tag) && position == 0) || ((this.shelf.mContext.getString(2131362106).equalsIgnoreCase(tag) && position == 0) || (this.shelf.mContext.getString(2131362554).equalsIgnoreCase(tag) && (position == 0 || position == 1))))) {
                // Returning here keeps fixed entries out of the selection map, so taps on them
                // never change what counts as selected.
                return;
            }
            // A missing key means the item is not selected yet, so a first tap adds it and a
            // second tap removes it.
            if (this.shelf.adapter.getSelectionMap().get(position) == null) {
                this.shelf.adapter.getSelectionMap().put(position, true);
            } else {
                this.shelf.adapter.getSelectionMap().remove(Integer.valueOf(position));
            }
            // The label is picked after the toggle, so it reflects the selection including this
            // tap.
            if (ComBinedBookShelfView.instance != null && !this.shelf.adapter.isAllSelected()) {
                ComBinedBookShelfView.instance.setSelectAllText(this.shelf.mContext.getText(2131361934).toString());
            } else if (ComBinedBookShelfView.instance != null && this.shelf.adapter.isAllSelected()) {
                ComBinedBookShelfView.instance.setSelectAllText(this.shelf.mContext.getText(2131362058).toString());
            }
            this.shelf.refreshStatus();
        } else if ("最近阅读".equalsIgnoreCase(tag)) {
            if (position == 0) {
                // The panel is created lazily and cached on the shelf, so later taps reuse the
                // same instance.
                if (this.shelf.localImportPanel == null) {
                    this.shelf.localImportPanel = new LocalImportPanel(this.context, this.shelf.findViewById(R.id.ds_main_activity_root));
                }
                this.shelf.localImportPanel.show();
            } else if (position == 1) {
                ((IydBaseActivity) this.shelf.getContext()).showIydFragment(NoteListFragment.class, "fragment_note_list", true, null);
            } else {
                this.shelf.openItem(position);
            }
        } else if (this.shelf.mContext.getString(2131361965).equalsIgnoreCase(tag) && position == 0) {
            ((IydBaseActivity) this.shelf.mContext).showIydFragment(UserInfoFragment.class, "fragment_bookupload_help", true, null);
        } else if (this.shelf.mContext.getString(2131362106).equalsIgnoreCase(tag) && position == 0) {
            Bundle bundle = new Bundle();
            // The file selector is limited to these four extensions. It starts from the last path
            // saved for this user under the key "bookcity_" + user + "lastpath", and falls back to
            // the external storage root.
            bundle.putString("filter", ".pdf,.txt,.epub,.umd");
            bundle.putString("pathRoot", ReadingJoyApp.iydSysConfig.getString("bookcity_" + UserSession.getUSER() + "lastpath", AppStoragePaths.externalStorageRoot));
            bundle.putString("search", "true");
            ((IydBaseActivity) this.shelf.mContext).showIydFragment(ShelfUtils.class, "file_selector", true, bundle);
        } else if (this.shelf.mContext.getString(2131362554).equalsIgnoreCase(tag)) {
            if (position == 0) {
                if (this.shelf.localImportPanel == null) {
                    this.shelf.localImportPanel = new LocalImportPanel(this.context, this.shelf.findViewById(R.id.ds_main_activity_root));
                }
                this.shelf.localImportPanel.show();
            } else if (position == 1) {
                ((IydBaseActivity) this.shelf.mContext).showIydFragment(DiskFragment.class, "disk_list_fragment", true, null);
            } else {
                this.shelf.openItem(position);
            }
        } else {
            this.shelf.openItem(position);
        }
    }
}
