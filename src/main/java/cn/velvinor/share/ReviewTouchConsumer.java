/*
 * Consumes every touch on the view it is attached to by returning true, whatever the event.
 */
package cn.velvinor.share;

import android.view.MotionEvent;
import android.view.View;

class ReviewTouchConsumer implements View.OnTouchListener {
    final ShareFragment fragment;

    ReviewTouchConsumer(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
