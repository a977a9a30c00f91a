package cn.velvinor.disk.ui;

import android.view.View;

/**
 * 导入按钮：下载选中的文件并加入书架。
 */
class RefreshClickListener implements View.OnClickListener {
	final NetDiskFragment fragment;

	RefreshClickListener(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.importSelected();
	}
}
