/*
 * PopupWindow whose only addition is a reference to the SaveNotePrompt that created it; all
 * behaviour comes from PopupWindow.
 */
package cn.velvinor.ui.member.note;

import android.view.View;
import android.widget.PopupWindow;

class PromptPopupWindow extends PopupWindow {
    final SaveNotePrompt prompt;

    PromptPopupWindow(SaveNotePrompt savePrompt, View view, int width, int height, boolean focusable) {
        super(view, width, height, focusable);
        this.prompt = savePrompt;
    }
}
