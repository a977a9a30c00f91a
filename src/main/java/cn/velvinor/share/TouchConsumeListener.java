/*
 * Returns true for every touch event, so the view it is set on consumes all touches it receives.
 */
package cn.velvinor.share;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final ShareCommentFragment fragment;

    TouchConsumeListener(ShareCommentFragment outer) {
        fragment = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
