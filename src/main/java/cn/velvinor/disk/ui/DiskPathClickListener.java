/*
 * Item click handler for SortMenu's list. It finds the NetDiskFragment registered as
 * disk_file_list_fragment and calls sortBy with the clicked position, then dismisses the menu
 * whether or not the fragment was found. mContext must be an IydBaseActivity, or the cast throws
 * ClassCastException.
 */
package cn.velvinor.disk.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

class DiskPathClickListener implements AdapterView.OnItemClickListener {
    final SortMenu ownerPopup;

    DiskPathClickListener(SortMenu sortMenu) {
        this.ownerPopup = sortMenu;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NetDiskFragment fragment = (NetDiskFragment) ((IydBaseActivity) this.ownerPopup.mContext).getFragment("disk_file_list_fragment");
        if (fragment != null) {
            fragment.sortBy(position);
        }
        this.ownerPopup.popupWindow.dismiss();
    }
}
