package cn.velvinor.endpage;

import android.view.View;

import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.provider.sync.NoteStore;

/** Delete: removes the chosen web reader note and its row. */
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
		}
	}
}
