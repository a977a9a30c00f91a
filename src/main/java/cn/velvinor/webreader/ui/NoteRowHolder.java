/*
 * Caches one row's title, icon, time and checkbox views on the row's tag so recycled rows skip
 * findViewById.
 */
package cn.velvinor.webreader.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class NoteRowHolder
{
	final NoteListFragment owner;

	NoteRowHolder(NoteListFragment owner)
	{
		this.owner = owner;
	}

	TextView titleView;
	ImageView iconView;
	TextView timeView;
	CheckBox checkBox;
}
