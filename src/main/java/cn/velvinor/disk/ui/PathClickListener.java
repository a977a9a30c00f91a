package cn.velvinor.disk.ui;

import android.view.View;

/**
 * 返回上一级目录；已在根目录时 getParentPath 提示并返回 null。
 */
class PathClickListener implements View.OnClickListener {
	final NetDiskFragment fragment;

	PathClickListener(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public void onClick(View v) {
		String parent = fragment.getParentPath(fragment.currentPath);
		if (parent != null) {
			fragment.refreshPath(parent);
		}
	}
}
