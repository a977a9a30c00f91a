/*
 * Key listener on the exit popup's root that returns false for every key, so no key event is
 * consumed here.
 */
package cn.velvinor.share;

import android.view.KeyEvent;
import android.view.View;

class ExitPopupKeyListener implements View.OnKeyListener {
    final ExitConfirmPopup2 holder;

    ExitPopupKeyListener(ExitConfirmPopup2 h) {
        holder = h;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
