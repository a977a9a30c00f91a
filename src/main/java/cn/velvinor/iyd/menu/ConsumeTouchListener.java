/*
 * A touch listener that swallows every touch event it receives, so touches on the view it is
 * attached to never reach the views behind it.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final StyleMenuFragment owner;

    ConsumeTouchListener(StyleMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks each event as handled, so parent views receive nothing.
        return true;
    }
}
