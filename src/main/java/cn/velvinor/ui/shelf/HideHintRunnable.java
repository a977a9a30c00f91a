/*
 * Runnable that hides the shelf's hint layout and shows its normal layout again, undoing
 * ShowHintRunnable.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class HideHintRunnable implements Runnable {

    final CombinedGridViewShelf shelf;

    HideHintRunnable(CombinedGridViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        shelf.hintLayout.setVisibility(View.GONE);
        shelf.normalLayout.setVisibility(View.VISIBLE);
    }

}
