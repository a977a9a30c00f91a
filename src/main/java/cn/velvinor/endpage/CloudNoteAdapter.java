package cn.velvinor.endpage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;

import com.velvinor.readeriyd.ChapterData;

import java.util.List;

/**
 * The text reader book's bookmarks and notes: chapter and text per row. A tap opens the place in
 * the book, a long press opens the note actions.
 */
class CloudNoteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	final NoteTabView owner;
	final List bookmarks;

	CloudNoteAdapter(NoteTabView owner, ListView listView, List bookmarks) {
		this.owner = owner;
		this.bookmarks = bookmarks;
		owner.cloudNotes = bookmarks;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	public int getCount() {
		return bookmarks == null ? 0 : bookmarks.size();
	}

	public Object getItem(int position) {
		return bookmarks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		ChapterData mark = (ChapterData) bookmarks.get(position);
		row.setPadding(24, 20, 24, 20);
		row.setText(mark.chapterName + "\n" + mark.desc + (mark.remark == null || mark.remark.length() == 0 ? "" : "\n" + mark.remark));
		return row;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChapterData mark = (ChapterData) bookmarks.get(position);
		if (owner.bookView != null) {
			owner.bookView.gotoPosition(mark.chapterId, mark.selectStartPos);
		}
		((IydBaseActivity) owner.context).popFg("fragment_toc");
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		owner.selectedIndex = position;
		owner.dialog.show();
		return true;
	}
}
