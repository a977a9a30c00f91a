package cn.velvinor.disk.ui;

import android.view.View;

/**
 * 全选与取消全选。
 */
class EditToggleClickListener implements View.OnClickListener {
	final NetDiskFragment fragment;

	EditToggleClickListener(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.adapter.selectAll(!fragment.adapter.isAllSelected());
		fragment.updateButtonStates(fragment.adapter.getSelectedCount());
	}
}
