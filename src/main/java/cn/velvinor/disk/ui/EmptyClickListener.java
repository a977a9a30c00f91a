/*
 * Holds a DiskFragment reference, but onClick is empty, so clicks on the view it is attached to
 * have no effect.
 */
package cn.velvinor.disk.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final DiskFragment controller;

    EmptyClickListener(DiskFragment diskFragment) {
        this.controller = diskFragment;
    }

    public void onClick(View view) {
    }
}
