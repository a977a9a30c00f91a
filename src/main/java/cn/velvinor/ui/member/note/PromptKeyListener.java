/*
 * Key listener for the save prompt's root view. It returns false for every key, so each event goes
 * on to normal handling.
 */
package cn.velvinor.ui.member.note;

import android.view.KeyEvent;
import android.view.View;

class PromptKeyListener implements View.OnKeyListener {
    final SaveNotePrompt prompt;

    PromptKeyListener(SaveNotePrompt savePrompt) {
        this.prompt = savePrompt;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
