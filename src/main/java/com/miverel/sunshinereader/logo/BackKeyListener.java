/*
 * Finishes the owning logo activity on the first back-key press inside a dialog, returning false
 * so the dialog's own key handling still runs.
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements android.content.DialogInterface.OnKeyListener {
    final logo logoActivity;

    BackKeyListener(logo ref) {
        logoActivity = ref;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            logoActivity.finish();
        }
        return false;
    }
}
