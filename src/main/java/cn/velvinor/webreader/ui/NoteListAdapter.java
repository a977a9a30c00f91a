/*
 * Adapter over the fragment's noteItems that draws each entry as a row: edited notes show the book
 * name with the edit time and an uploaded mark, bookmarks show only the book name. In edit mode
 * each row shows a checkbox tied to checkedItems[position], and a tap anywhere on the row toggles
 * it; otherwise an icon shows and row clicks are cleared. checkedItems must cover every position
 * while editMode is set.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

class NoteListAdapter extends BaseAdapter
{
	final NoteListFragment owner;
	private LayoutInflater inflater;

	public NoteListAdapter(NoteListFragment owner, Context context)
	{
		this.owner = owner;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return owner.noteItems == null ? 0 : owner.noteItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return owner.noteItems.get(position);

	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		NoteRowHolder item = null;
		// Rows are recycled through the view tag, so each branch below resets the visibility and
		// listeners it relies on.
		if (convertView == null)
		{
			item = new NoteRowHolder(owner);
			convertView = inflater.inflate(R.layout.note_list_item, parent,
					false);
			item.titleView = (TextView) convertView
					.findViewById(R.id.note_book_title);
			item.checkBox = (CheckBox) convertView
					.findViewById(R.id.note_book_checkbox);
			item.iconView = (ImageView) convertView
					.findViewById(R.id.note_book_icon);
			item.timeView = (TextView) convertView
					.findViewById(R.id.note_book_edit_time);
			convertView.setTag(item);
		}
		else
		{
			item = (NoteRowHolder) convertView.getTag();

		}

		if (owner.noteItems.get(position).isEdit == true)
		{
			NoteEdit noteEdit = owner.noteItems.get(position).noteEdit;
			if (noteEdit != null)
			{
				item.titleView.setText(noteEdit.bookName);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				Log.i("time", noteEdit.editDate.toString());
				// editDate is milliseconds since the epoch, formatted in the device's default time
				// zone.
				String dateStr = sdf.format(new Date(noteEdit.editDate));
				item.timeView.setVisibility(View.VISIBLE);

				String uploadStr = "";

				if (noteEdit.uploadFlag != null && noteEdit.uploadFlag.equals("1"))
				{
					uploadStr = "[已上传]";
				}

				item.timeView.setText("已编辑-" + dateStr + uploadStr);
			}
		}
		else
		{
			item.titleView.setText(owner.noteItems.get(position).bookmark
					.getBookName());
			item.timeView.setVisibility(View.GONE);
		}

		if (owner.editMode)
		{
			item.checkBox.setVisibility(View.VISIBLE);
			item.iconView.setVisibility(View.GONE);

			final CheckBox finalCheckBox = item.checkBox;
			// The new listener is attached before setChecked so a recycled row's old listener
			// cannot write this row's state into its former position.
			finalCheckBox
					.setOnCheckedChangeListener(new NoteCheckChangeListener(this, position));
			finalCheckBox.setChecked(owner.checkedItems[position]);
			convertView.setOnClickListener(new NoteRowClickListener(this,
					finalCheckBox, position));
		}
		else
		{
			item.iconView.setVisibility(View.VISIBLE);
			item.checkBox.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;

	}
}
