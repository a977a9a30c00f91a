/*
 * Stores a row checkbox change in the fragment's checkedItems, then recomputes allSelected and
 * sets the select-all button's label to match.
 */
package cn.velvinor.webreader.ui;

import android.widget.CompoundButton;

class NoteCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final NoteListAdapter adapter;
	private final int position;

	NoteCheckChangeListener(NoteListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		adapter.owner.checkedItems[position] = isChecked;

		// allSelected ends true only when every entry is checked, e.g. {true, false} stops at
		// index 1 with false; an empty array leaves the flag unchanged.
		for (int i = 0; i < adapter.owner.checkedItems.length; i++)
		{
			if (!adapter.owner.checkedItems[i])
			{
				adapter.owner.allSelected = false;
				break;
			}
			adapter.owner.allSelected = true;
		}
		if (!adapter.owner.allSelected)
			adapter.owner.selectAllButton.setText("全选");
		else
			adapter.owner.selectAllButton.setText("取消全选");

	}
}
