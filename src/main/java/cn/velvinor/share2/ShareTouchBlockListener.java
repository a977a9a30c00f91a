package cn.velvinor.share2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attach to a view so touches on it never fall through. The fragment is held but not used.
 */
class ShareTouchBlockListener implements View.OnTouchListener {
    final ShareFragment activity;

    ShareTouchBlockListener(ShareFragment fragment) {
        this.activity = fragment;
    }

    // Consumes every touch so it does not reach the views below
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
