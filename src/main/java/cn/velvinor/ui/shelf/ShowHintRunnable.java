/*
 * Runnable that puts the given text into the shelf's hint label and shows the hint layout in place
 * of the normal layout.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShowHintRunnable implements Runnable {

    private final String text;

    final CombinedGridViewShelf shelf;

    ShowHintRunnable(CombinedGridViewShelf shelf, String text) {
        this.shelf = shelf;
        this.text = text;
    }

    @Override
    public void run() {
        shelf.hintText.setText(text);
        shelf.hintLayout.setVisibility(View.VISIBLE);
        shelf.normalLayout.setVisibility(View.GONE);
    }

}
