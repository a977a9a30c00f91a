package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    final CombinedListViewShelf owner;
    TouchConsumeListener(CombinedListViewShelf arg1) {
        super();
        owner = arg1;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Consumes every touch, so none reaches whatever lies beneath the view.
        return true;
    }

}
