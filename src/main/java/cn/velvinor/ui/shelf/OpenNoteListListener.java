/*
 * When the header's note-list area is clicked, opens the note list fragment under the tag
 * "fragment_note_list", using the header's context as the hosting activity.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.ui.NoteListFragment;

class OpenNoteListListener implements View.OnClickListener {
	final NoteHeaderView header;

	OpenNoteListListener(NoteHeaderView header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		((IydBaseActivity) header.mContext).showIydFragment(
				NoteListFragment.class, "fragment_note_list", true, null);
	}
}
