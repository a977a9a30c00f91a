package cn.velvinor.filescan;

import android.content.Context;

import cn.velvinor.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows of a scanned file map (position to DiskFile) with their checked states.
 */
class FileListAdapter extends BaseAdapter {
	private final Context mContext;
	private final HashMap files;
	final HashMap checkedStates = new HashMap();

	FileListAdapter(Context context, HashMap files) {
		this.mContext = context;
		this.files = files != null ? files : new HashMap();
		cancelAll();
	}

	/** The row as the importer reads it: cxy_type 1 (a book file) and cxy_path. */
	Map getItemMap(int position) {
		Map map = new HashMap();
		map.put("cxy_type", 1);
		map.put("cxy_path", ((DiskFile) files.get(position)).filePath);
		return map;
	}

	void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			checkedStates.put(i, true);
		}
	}

	void cancelAll() {
		for (int i = 0; i < getCount(); i++) {
			checkedStates.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.file_selector_item, null);
		DiskFile file = (DiskFile) files.get(position);
		((TextView) view.findViewById(R.id.file_item_name)).setText(file.fileName);
		((TextView) view.findViewById(R.id.file_item_info)).setText(file.sizeText + "  " + file.filePath);
		final CheckBox check = (CheckBox) view.findViewById(R.id.file_item_check);
		check.setChecked((Boolean) checkedStates.get(position));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean now = !(Boolean) checkedStates.get(position);
				checkedStates.put(position, now);
				check.setChecked(now);
			}
		});
		return view;
	}
}
