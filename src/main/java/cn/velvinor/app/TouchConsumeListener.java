/*
 * Touch listener that returns true for every event, which marks each touch on the view it is
 * attached to as handled.
 */
package cn.velvinor.app;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final BookDownloadDialog dialog;

    TouchConsumeListener(BookDownloadDialog downloaddialog) {
        dialog = downloaddialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
