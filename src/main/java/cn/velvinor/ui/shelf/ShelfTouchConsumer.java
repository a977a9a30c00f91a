/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class ShelfTouchConsumer implements View.OnTouchListener {

    final CombinedGridViewShelf shelf;

    ShelfTouchConsumer(CombinedGridViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
