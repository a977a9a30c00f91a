/*
 * Makes a tap anywhere on an edit-mode row flip its checkbox, then records the state in
 * checkedItems and recomputes allSelected and the select-all label.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.CheckBox;

class NoteRowClickListener implements View.OnClickListener
{
	final NoteListAdapter adapter;
	private final CheckBox checkBox;
	private final int position;

	NoteRowClickListener(NoteListAdapter adapter, CheckBox checkBox, int position)
	{
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		if (checkBox.isChecked())
		{
			checkBox.setChecked(false);
		}
		else
		{
			checkBox.setChecked(true);
		}
		// setChecked already fired NoteCheckChangeListener with the same update, so running it
		// again gives the same result.
		adapter.owner.checkedItems[position] = checkBox.isChecked();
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
