package cn.velvinor.endpage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.model.note.NoteRecord;

import java.util.List;

/**
 * The web reader book's notes: chapter and text per row. A tap opens the note's place in the book,
 * a long press opens the note actions.
 */
class LocalNoteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	final NoteTabView owner;
	final List notes;

	LocalNoteAdapter(NoteTabView owner, ListView listView, List notes) {
		this.owner = owner;
		this.notes = notes;
		owner.localNotes = notes;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	public int getCount() {
		return notes == null ? 0 : notes.size();
	}

	public Object getItem(int position) {
		return notes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		NoteRecord note = (NoteRecord) notes.get(position);
		row.setPadding(24, 20, 24, 20);
		row.setText(note.getChapterName() + "\n" + note.getLabel() + (note.note == null || note.note.length() == 0 ? "" : "\n" + note.note));
		return row;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NoteRecord note = (NoteRecord) notes.get(position);
		if (owner.webReader != null && owner.webReader.readerView != null) {
			owner.webReader.readerView.setPendingChapter(note);
			owner.webReader.readerView.openBookmark(note);
		}
		((IydBaseActivity) owner.context).popFg("fragment_toc");
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		owner.selectedIndex = position;
		owner.dialog.show();
		return true;
	}
}
