/*
 * Opens NetDiskFragment under the tag disk_file_list_fragment. Its bundle sets currentPath to
 * /apps/Readingjoy and diskIndex to 0, the same values FileListPoster passes to openFileList.
 * DiskPathClickListener looks the fragment up by that same tag.
 */
package cn.velvinor.disk.ui;

import android.os.Bundle;
import android.view.View;

class DiskEntryOpenListener implements View.OnClickListener {
    final DiskEntryFragment fragment;

    DiskEntryOpenListener(DiskEntryFragment diskEntryFragment) {
        this.fragment = diskEntryFragment;
    }

    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("currentPath", "/apps/Readingjoy");
        bundle.putInt("diskIndex", 0);
        this.fragment.activity.showIydFragment(NetDiskFragment.class, "disk_file_list_fragment", true, bundle);
    }
}
