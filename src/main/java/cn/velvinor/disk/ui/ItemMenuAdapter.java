package cn.velvinor.disk.ui;

import android.util.SparseIntArray;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多选的文件列表：每行一个勾选状态和一个下载进度（-1 为未下载）。
 */
abstract class ItemMenuAdapter extends BaseAdapter {
	protected List items = new ArrayList();
	protected List checkedStates = new ArrayList();
	protected SparseIntArray progress = new SparseIntArray();

	public void updateData(List list) {
		items = new ArrayList(list);
		checkedStates = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			checkedStates.add(Boolean.FALSE);
		}
		progress.clear();
		notifyDataSetChanged();
	}

	public List getCheckedStates() {
		return checkedStates;
	}

	public int getSelectedCount() {
		int count = 0;
		for (Object o : checkedStates) {
			if ((Boolean) o) {
				count++;
			}
		}
		return count;
	}

	protected abstract boolean isSelectable(int position);

	public abstract void toggleSelection(android.view.View view, int position);

	public boolean isAllSelected() {
		boolean any = false;
		for (int i = 0; i < checkedStates.size(); i++) {
			if (isSelectable(i)) {
				any = true;
				if (!(Boolean) checkedStates.get(i)) {
					return false;
				}
			}
		}
		return any;
	}

	public void selectAll(boolean selected) {
		for (int i = 0; i < checkedStates.size(); i++) {
			checkedStates.set(i, selected && isSelectable(i));
		}
		notifyDataSetChanged();
	}

	public void updateProgress(int position, int value) {
		progress.put(position, value);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
