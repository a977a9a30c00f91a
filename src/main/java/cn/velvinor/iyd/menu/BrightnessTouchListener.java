/*
 * Closes the brightness panel when a touch on its root view lifts (action 1 is ACTION_UP) while
 * the panel is still showing. Returning true keeps the rest of the gesture coming.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class BrightnessTouchListener implements View.OnTouchListener {
    final BrightnessFragment fragment;

    BrightnessTouchListener(BrightnessFragment brightnessfragment) {
        fragment = brightnessfragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == 1 && fragment.isLightShowing()) {
            fragment.finishPage();
        }
        return true;
    }
}
