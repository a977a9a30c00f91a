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
			int g = groupNames.indexOf(type);
			if (g < 0) {
				groupNames.add(type);
				groups.add(new ArrayList());
				children.add(new ArrayList());
				g = groupNames.size() - 1;
			}
			((ArrayList) groups.get(g)).add(file);
			Map state = new HashMap();
			state.put("Child CheckBox", false);
			((ArrayList) children.get(g)).add(state);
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

	public int getChildrenCount(int g) {
		return ((ArrayList) groups.get(g)).size();
	}

	public Object getGroup(int g) {
		return groupNames.get(g);
	}

	public Object getChild(int g, int c) {
		return ((ArrayList) groups.get(g)).get(c);
	}

	public long getGroupId(int g) {
		return g;
	}

	public long getChildId(int g, int c) {
		return c;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int g, int c) {
		return true;
	}

	public View getGroupView(int g, boolean expanded, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		view.setPadding(48, 16, 16, 16);
		view.setText(groupNames.get(g) + " (" + getChildrenCount(g) + ")");
		return view;
	}

	public View getChildView(int g, int c, boolean last, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.file_selector_item, null);
		DiskFile file = (DiskFile) getChild(g, c);
		final Map state = (Map) ((ArrayList) children.get(g)).get(c);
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
