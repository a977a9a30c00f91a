/*
 * A touch listener that closes the custom background page and pops the fragment back stack when a
 * touch ends outside the style panel.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final StyleMenuFragment owner;

    DismissTouchListener(StyleMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_UP acts, so one tap triggers one dismissal. All events are still consumed.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Acts only while a fragment tagged "TxtReaderBg" is attached; other touches are
            // swallowed with no effect.
            if (owner.isCustomBgShowing()) {
                owner.finishPage();
                if (owner.activity != null) {
                    owner.activity.getSupportFragmentManager().popBackStack();
                }
            }
        }
        return true;
    }
}
