/*
 * Confirm button of the save prompt. It sets hasPendingAction, the flag that
 * WebViewBridge.saveNote checks after saving to clear it and call finishPage.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class SaveConfirmClickListener implements android.view.View.OnClickListener {
	 final SaveNotePopup saveNotePopup;

     SaveConfirmClickListener(SaveNotePopup popup)
     {
         saveNotePopup = popup;
     }

	@Override
	public void onClick(View view) {
		saveNotePopup.owner.hasPendingAction = true;
		saveNotePopup.owner.stopEditing();
		saveNotePopup.popup.dismiss();
	}
}
