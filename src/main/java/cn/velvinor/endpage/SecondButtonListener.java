package cn.velvinor.endpage;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.webreader.ui.NoteEditorFragment;

import com.velvinor.readeriyd.ChapterData;

/** Edit: opens the note editor of the chosen note's book. */
class SecondButtonListener implements View.OnClickListener {
	final NoteTabView owner;

	SecondButtonListener(NoteTabView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.dialog.dismiss();
		Bundle args = new Bundle();
		if (owner.mode == 1 && owner.localNotes != null && owner.selectedIndex < owner.localNotes.size()) {
			NoteRecord note = (NoteRecord) owner.localNotes.get(owner.selectedIndex);
			args.putString("bookid", note.getBookId());
			args.putString("bookName", note.getBookName());
		} else if (owner.cloudNotes != null && owner.selectedIndex < owner.cloudNotes.size()) {
			args.putString("bookid", ((ChapterData) owner.cloudNotes.get(owner.selectedIndex)).bookId);
		} else {
			return;
		}
		((IydBaseActivity) owner.context).showIydFragment(NoteEditorFragment.class, "fragment_note", true, args);
	}
}
