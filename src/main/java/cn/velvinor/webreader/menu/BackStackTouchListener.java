/*
 * Dismisses the background-setting menu when a touch on its root view is released, by finishing
 * the page and popping the host's back stack.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class BackStackTouchListener implements View.OnTouchListener {
    final BgSettingMenu menu;

    BackStackTouchListener(BgSettingMenu menu) {
        this.menu = menu;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Down and move events are consumed but ignored, so only the release dismisses.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        menu.finishPage();
        if (menu.getHostFragmentManager() != null) {
            menu.getHostFragmentManager().popBackStack();
        }
        return true;
    }
}
