package cn.velvinor.disk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.filescan.DiskFile;

import java.util.List;

/**
 * 网盘文件行：文件名、大小或下载进度，以及可导入文件的勾选框。
 */
class DiskFileAdapter extends ItemMenuAdapter {
	final NetDiskFragment fragment;
	private final Context context;
	private final String diskType;

	DiskFileAdapter(NetDiskFragment fragment, Context context, List list, String diskType) {
		this.fragment = fragment;
		this.context = context;
		this.diskType = diskType;
		updateData(list);
	}

	// 目录与已导入的文件不能勾选
	@Override
	protected boolean isSelectable(int position) {
		DiskFile file = (DiskFile) getItem(position);
		return file != null && !file.isDirectory && !file.imported;
	}

	public void toggleSelection(View view, int position) {
		if (!isSelectable(position)) {
			return;
		}
		checkedStates.set(position, !(Boolean) checkedStates.get(position));
		notifyDataSetChanged();
		fragment.updateButtonStates(getSelectedCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView name = new TextView(context);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(new TextView(context));
			CheckBox check = new CheckBox(context);
			check.setClickable(false);
			check.setFocusable(false);
			row.addView(check);
		}
		DiskFile file = (DiskFile) getItem(position);
		TextView name = (TextView) row.getChildAt(0);
		TextView info = (TextView) row.getChildAt(1);
		CheckBox check = (CheckBox) row.getChildAt(2);
		name.setText(file.isDirectory ? file.fileName + "/" : file.fileName);
		int value = progress.get(position, -1);
		if (file.imported || value >= 100) {
			info.setText("已导入");
		} else if (value >= 0 || DiskUtils.checkPathStatus(file.filePath, diskType) == 1) {
			info.setText(Math.max(value, 0) + "%");
		} else {
			info.setText(file.isDirectory || file.size == null ? "" : file.size);
		}
		check.setVisibility(isSelectable(position) ? View.VISIBLE : View.INVISIBLE);
		check.setChecked((Boolean) checkedStates.get(position));
		return row;
	}
}
