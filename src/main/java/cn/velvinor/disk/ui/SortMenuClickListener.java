package cn.velvinor.disk.ui;

import android.view.View;

/**
 * 弹出排序菜单。
 */
class SortMenuClickListener implements View.OnClickListener {
	final NetDiskFragment fragment;

	SortMenuClickListener(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public void onClick(View v) {
		new SortMenu(fragment.activity).show(v);
	}
}
