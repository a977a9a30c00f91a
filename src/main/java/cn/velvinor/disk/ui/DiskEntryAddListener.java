/*
 * Click listener for the entry screen's add layout. It forwards to DiskEntryFragment.onAddClick.
 */
package cn.velvinor.disk.ui;

import android.view.View;

class DiskEntryAddListener implements View.OnClickListener {
    final DiskEntryFragment fragment;

    DiskEntryAddListener(DiskEntryFragment diskEntryFragment) {
        this.fragment = diskEntryFragment;
    }

    public void onClick(View view) {
        this.fragment.onAddClick();
    }
}
