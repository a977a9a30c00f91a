/*
 * Handles the save prompt's discard button: it dismisses the prompt's popup, then asks the host
 * fragment to close the editor.
 */
package cn.velvinor.ui.member.note;

import android.view.View;

class DiscardClickListener implements View.OnClickListener {
    final SaveNotePrompt prompt;

    DiscardClickListener(SaveNotePrompt savePrompt) {
        this.prompt = savePrompt;
    }

    @Override
    public void onClick(View v) {
        this.prompt.popup.dismiss();
        this.prompt.host.closeEditor();
    }
}
