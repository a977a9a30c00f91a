/*
 * Click handler for the refresh area that asks the fragment to reload the listing of its current
 * path.
 */
package cn.velvinor.disk.ui;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener{
	final NetDiskFragment fragment;

	RefreshClickListener2(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.refreshPath(fragment.currentPath);
	}
}
