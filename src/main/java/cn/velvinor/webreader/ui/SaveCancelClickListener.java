/*
 * Cancel button of the save prompt. It closes the popup and calls finishPage directly, with no
 * save step.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class SaveCancelClickListener implements android.view.View.OnClickListener {
	 final SaveNotePopup saveNotePopup;

     SaveCancelClickListener(SaveNotePopup popup)
     {
         saveNotePopup = popup;
     }

	@Override
	public void onClick(View view) {
		saveNotePopup.popup.dismiss();
		saveNotePopup.owner.finishPage();
	}
}
