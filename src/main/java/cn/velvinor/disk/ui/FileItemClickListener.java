package cn.velvinor.disk.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 文件行点击：目录进入，文件切换勾选；按网盘分别处理。
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
	final NetDiskFragment fragment;

	FileItemClickListener(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (fragment.diskIndex) {
		case 0:
			fragment.onBaiduItemClick(view, position);
			break;
		case 1:
			fragment.onSinaItemClick(view, position);
			break;
		case 2:
			fragment.onJinshanItemClick(view, position);
			break;
		default:
			break;
		}
	}
}
