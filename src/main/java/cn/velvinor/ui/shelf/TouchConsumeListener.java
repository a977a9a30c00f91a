/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    final CombinedListViewShelf owner;
    TouchConsumeListener(CombinedListViewShelf shelf) {
        super();
        owner = shelf;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true means the view's own onTouchEvent never runs, so its clicks and scrolls
        // never fire.
        return true;
    }

}
