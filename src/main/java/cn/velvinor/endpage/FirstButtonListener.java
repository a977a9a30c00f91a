package cn.velvinor.endpage;

import android.view.View;

import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.provider.sync.NoteStore;

import com.velvinor.readeriyd.ChapterData;

/** Delete: removes the chosen web reader note, or text reader bookmark or note, and its row. */
class FirstButtonListener implements View.OnClickListener {
	final NoteTabView owner;

	FirstButtonListener(NoteTabView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.dialog.dismiss();
		if (owner.mode == 1 && owner.localAdapter != null && owner.selectedIndex < owner.localNotes.size()) {
			NoteRecord note = (NoteRecord) owner.localNotes.remove(owner.selectedIndex);
			NoteStore.getInstance().deleteNoteImpl(note.operateId, true);
			owner.localAdapter.notifyDataSetChanged();
			if (owner.localNotes.isEmpty())
				owner.showEmptyState();
			if (owner.webReader != null && owner.webReader.readerView != null)
				owner.webReader.readerView.removeNotes(new String[] { note.operateId });
		} else if (owner.mode != 1 && owner.cloudAdapter != null && owner.selectedIndex < owner.cloudNotes.size()) {
			ChapterData mark = (ChapterData) owner.cloudNotes.remove(owner.selectedIndex);
			BookmarkDatabase.getInstance().deleteById(mark.id);
			owner.cloudAdapter.notifyDataSetChanged();
			if (owner.cloudNotes.isEmpty())
				owner.showEmptyState();
		}
	}
}
