/*
 * Handles taps on rows of the combined shelf list, branching on edit mode and on the current shelf
 * tag from UserSession. In edit mode a tap toggles the row in the adapter's checked map, keyed by
 * position minus header rows, then updates the select-all label on the shared shelf view and, when
 * present, on the shelf jump fragment, and refreshes. Outside edit mode, position 0 under the
 * network, local or disk tag opens a help, file selector or disk fragment, the tag 送书 marks the
 * row, and other rows open the book.
 */
package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.R;
import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filescan.ShelfUtils;
import cn.velvinor.disk.ui.DiskFragment;
import cn.velvinor.ui.UserInfoFragment;
import cn.velvinor.user.UserSession;

class CombinedListItemClickListener implements AdapterView.OnItemClickListener {

    final CombinedListViewShelf owner;
    CombinedListItemClickListener(CombinedListViewShelf shelf) {
        super();
        owner = shelf;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // The current tag decides which branch runs; each match against a string resource ignores
        // case.
        String menuItem = UserSession.getCurSelTag();
        // Called before any branch, so every tap in either mode hides the owner's transient views
        // first.
        owner.hideTransientViews();

        if(ComBinedBookShelfView.instance.editMode){
            // At position 0 under the network, local or disk tag this empty branch makes the tap
            // do nothing in edit mode, so that entry row is never checked.
            if (((owner.mContext.getString(R.string.shelf_network_book)
                    .equalsIgnoreCase(menuItem) && position == 0) 
                    || (owner.mContext.getString(R.string.shelf_local_book)
                    .equalsIgnoreCase(menuItem) && position == 0) ||
                            (owner.mContext.getString(R.string.shelf_disk_book)
                            .equalsIgnoreCase(menuItem) && position == 0))) {
            }else{
                // The map holds only true entries and a missing key means unchecked, so one tap
                // adds the key and the next removes it. With one header row, position 3 toggles
                // key 2.
                if (owner.adapter.getCheckedItems().get(position - owner.listView.getHeaderViewsCount()) == null) {
                    owner.adapter.getCheckedItems().put(position - owner.listView.getHeaderViewsCount(), true);
                } else {
                    owner.adapter.getCheckedItems().remove(position - owner.listView.getHeaderViewsCount());
                }
                // The jump fragment may not exist, so it can be null and is checked before each
                // use.
                final ShelfFragment jumpFrament = ((ShelfFragment)((IydBaseActivity) owner.mContext)
                        .getFragment("shelfjumpfragment"));
                // The label shows the select_all text while any item is unchecked and the
                // selected_all text once all are checked, on both the shelf view and the jump
                // fragment.
                if (ComBinedBookShelfView.instance != null 
                        && !owner.adapter.isAllSelected()) {
                    ComBinedBookShelfView.instance.setSelectAllText(
                            owner.mContext.getText(R.string.select_all)
                            .toString());
                    if(jumpFrament != null){
                        jumpFrament.setSelectAllText(
                                owner.mContext.getText(R.string.select_all)
                                .toString());
                    }
                } else if (ComBinedBookShelfView.instance != null 
                        && owner.adapter.isAllSelected()) {
                    ComBinedBookShelfView.instance.setSelectAllText(
                            owner.mContext.getText(R.string.selected_all)
                            .toString());
                    if(jumpFrament != null){
                        jumpFrament.setSelectAllText(
                                owner.mContext.getText(R.string.selected_all)
                                .toString());
                    }
                }
                // Refreshes only after the map and the labels have changed.
                owner.refreshView();
            }
        } else {
            // Under the 送书 tag a tap sets the row's tag state to true instead of opening anything.
            if ("送书".equalsIgnoreCase(menuItem)) {
                // Uses position as is, without subtracting header rows.
                owner.adapter.setTagState(position, true);
                owner.refreshView();
            } else if (owner.mContext.getString(R.string.shelf_network_book)
                    .equalsIgnoreCase(menuItem) && position == 0) {
                ((IydBaseActivity) owner.mContext).showIydFragment(
                        UserInfoFragment.class,
                        "fragment_bookupload_help", true, null);
            } else if (owner.mContext.getString(R.string.shelf_local_book)
                    .equalsIgnoreCase(menuItem) && position == 0) {
                
                // The bundle configures the file selector: the extensions to list, the start
                // folder and a search flag.
                Bundle mBundle = new Bundle();
                mBundle.putString("filter", ".pdf,.txt,.epub,.umd");
                // The start folder comes from a per-user key in the app config and falls back to
                // the external storage root when that key is absent.
                mBundle.putString(
                        "pathRoot",
                        ReadingJoyApp.iydSysConfig.getString("bookcity_"
                                + UserSession.getUSER() + "lastpath",
                                AppStoragePaths.externalStorageRoot));
                mBundle.putString("search", "true");
                ((IydBaseActivity) owner.mContext).showIydFragment(
                        ShelfUtils.class, "file_selector",
                        true, mBundle);
            } else if (owner.mContext.getString(R.string.shelf_disk_book)
                    .equalsIgnoreCase(menuItem) && position == 0) {
                ((IydBaseActivity) owner.mContext).showIydFragment(DiskFragment.class,
                        "disk_list_fragment", true, null);
            } else {
                // Any other row opens the book at the header-adjusted index; position 2 with one
                // header row opens index 1.
                owner.openBookAt(position - owner.listView.getHeaderViewsCount());
            }
        }
    }

}
