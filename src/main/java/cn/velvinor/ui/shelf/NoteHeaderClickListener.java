/*
 * Shows the local-import panel owned by the header view when its add button is clicked.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class NoteHeaderClickListener implements View.OnClickListener{
	final NoteHeaderView header;
	
	NoteHeaderClickListener(NoteHeaderView header){
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		header.noteHeaderController.show();
	}
}
