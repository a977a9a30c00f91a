package cn.velvinor.filescan;

import android.content.Context;

import cn.velvinor.R;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Rows of the files the media store found (columns _id, _data, _size, date_modified), each with a
 * check box; fileMap keeps the DiskFile of every row by position, with its selection.
 */
class FileCursorAdapter extends CursorAdapter {
	private HashMap fileMap = new HashMap();

	FileCursorAdapter(Context context) {
		super(context, null, 0);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		HashMap map = FileQuery.toMap(cursor);
		fileMap = map != null ? map : new HashMap();
		if (cursor != null) {
			cursor.moveToPosition(-1);
		}
		super.changeCursor(cursor);
	}

	HashMap getFileMap() {
		return fileMap;
	}

	void selectAll() {
		setAll(true);
	}

	void cancelAll() {
		setAll(false);
	}

	private void setAll(boolean selected) {
		for (Object o : fileMap.values()) {
			((DiskFile) o).selected = selected;
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return View.inflate(context, R.layout.file_selector_item, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final DiskFile file = (DiskFile) fileMap.get(cursor.getPosition());
		if (file == null) {
			return;
		}
		((TextView) view.findViewById(R.id.file_item_name)).setText(file.fileName);
		((TextView) view.findViewById(R.id.file_item_info)).setText(file.sizeText + "  " + file.filePath);
		final CheckBox check = (CheckBox) view.findViewById(R.id.file_item_check);
		check.setOnCheckedChangeListener(null);
		check.setChecked(file.selected);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				file.selected = !file.selected;
				check.setChecked(file.selected);
			}
		});
	}
}
