package cn.velvinor.endpage;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.webreader.ui.NoteShareFragment;

import com.velvinor.readeriyd.ChapterData;

/** Share: opens the note share screen with the chosen note's text. */
class ThirdButtonListener implements View.OnClickListener {
	final NoteTabView owner;

	ThirdButtonListener(NoteTabView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.dialog.dismiss();
		Bundle args = new Bundle();
		if (owner.mode == 1 && owner.localNotes != null && owner.selectedIndex < owner.localNotes.size()) {
			NoteRecord note = (NoteRecord) owner.localNotes.get(owner.selectedIndex);
			args.putString("id", note.getBookId());
			args.putString("bookName", note.getBookName());
			args.putString("msg", "#阅读笔记#摘自#" + note.getBookName() + "# " + note.getLabel());
			args.putString("body", note.getLabel());
		} else if (owner.cloudNotes != null && owner.selectedIndex < owner.cloudNotes.size()) {
			ChapterData mark = (ChapterData) owner.cloudNotes.get(owner.selectedIndex);
			args.putString("id", mark.bookId);
			args.putString("msg", "#阅读笔记#" + mark.desc);
			args.putString("body", mark.desc);
		} else {
			return;
		}
		args.putString("subject", "book_note");
		((IydBaseActivity) owner.context).showIydFragment(NoteShareFragment.class, NoteShareFragment.class.getName(), true, args);
	}
}
