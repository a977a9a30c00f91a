/*
 * Handles the prompt's save button: it sets the host's saveRequested flag before calling saveNote,
 * then dismisses the popup.
 */
package cn.velvinor.ui.member.note;

import android.view.View;

class SaveConfirmListener implements View.OnClickListener {
    final SaveNotePrompt prompt;

    SaveConfirmListener(SaveNotePrompt savePrompt) {
        this.prompt = savePrompt;
    }

    @Override
    public void onClick(View v) {
        this.prompt.host.saveRequested = true;
        this.prompt.host.saveNote();
        this.prompt.popup.dismiss();
    }
}
