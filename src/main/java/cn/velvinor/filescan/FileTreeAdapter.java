package cn.velvinor.filescan;

import android.content.Context;

import cn.velvinor.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Scanned files grouped by type (txt, pdf, epub, umd): groups holds each group's DiskFiles, children
 * the matching check states under "Child CheckBox".
 */
class FileTreeAdapter extends BaseExpandableListAdapter {
	private final Context mContext;
	final ArrayList groupNames = new ArrayList();
	final ArrayList groups = new ArrayList();
	final ArrayList children = new ArrayList();

	FileTreeAdapter(Context context, HashMap files) {
		this.mContext = context;
		if (files == null) {
			return;
		}
		for (Object o : files.values()) {
			DiskFile file = (DiskFile) o;
			int dot = file.fileName.lastIndexOf('.');
			String type = dot >= 0 ? file.fileName.substring(dot + 1).toLowerCase() : "";
			int groupIndex = groupNames.indexOf(type);
			if (groupIndex < 0) {
				groupNames.add(type);
				groups.add(new ArrayList());
				children.add(new ArrayList());
				groupIndex = groupNames.size() - 1;
			}
			((ArrayList) groups.get(groupIndex)).add(file);
			Map state = new HashMap();
			state.put("Child CheckBox", false);
			((ArrayList) children.get(groupIndex)).add(state);
		}
	}

	void setAllChecked(boolean checked) {
		for (Object group : children) {
			for (Object state : (ArrayList) group) {
				((Map) state).put("Child CheckBox", checked);
			}
		}
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		return ((ArrayList) groups.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList) groups.get(groupPosition)).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean expanded, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		view.setPadding(48, 16, 16, 16);
		view.setText(groupNames.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
		return view;
	}

	public View getChildView(int groupPosition, int childPosition, boolean last, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.file_selector_item, null);
		DiskFile file = (DiskFile) getChild(groupPosition, childPosition);
		final Map state = (Map) ((ArrayList) children.get(groupPosition)).get(childPosition);
		((TextView) view.findViewById(R.id.file_item_name)).setText(file.fileName);
		((TextView) view.findViewById(R.id.file_item_info)).setText(file.sizeText + "  " + file.filePath);
		final CheckBox check = (CheckBox) view.findViewById(R.id.file_item_check);
		check.setChecked((Boolean) state.get("Child CheckBox"));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean now = !(Boolean) state.get("Child CheckBox");
				state.put("Child CheckBox", now);
				check.setChecked(now);
			}
		});
		return view;
	}
}
