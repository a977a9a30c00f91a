package cn.velvinor.disk.ui;

import android.view.View;

/**
 * 重新读取当前目录。
 */
class SyncClickListener implements View.OnClickListener {
	final NetDiskFragment fragment;

	SyncClickListener(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.refreshPath(fragment.currentPath);
	}
}
