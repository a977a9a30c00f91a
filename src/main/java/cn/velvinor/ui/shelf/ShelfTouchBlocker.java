/*
 * Consumes every touch it receives, so the view it is attached to stops any touch from being
 * handled further.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class ShelfTouchBlocker implements View.OnTouchListener {
    final GridViewShelf shelf;

    ShelfTouchBlocker(GridViewShelf shelf2) {
        this.shelf = shelf2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks each event as handled, so that view's own touch handling never
        // runs.
        return true;
    }
}
