/*
 * Closes the feedback page on any touch event that reaches its root view, finishing it and popping
 * the host back stack when a fragment manager exists; every event is consumed.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class FeedbackTouchListener implements View.OnTouchListener {
    final FeedbackFragment feedback;

    FeedbackTouchListener(FeedbackFragment feedback) {
        this.feedback = feedback;
    }

    public boolean onTouch(View v, MotionEvent event) {
        this.feedback.finishPage();
        if (this.feedback.getHostFragmentManager() != null) {
            this.feedback.getHostFragmentManager().popBackStack();
        }
        return true;
    }
}
