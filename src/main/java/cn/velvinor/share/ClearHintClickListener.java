/*
 * Blanks the hint of the fragment's comment input whenever the view it is attached to is clicked.
 */
package cn.velvinor.share;

import android.view.View;

class ClearHintClickListener implements View.OnClickListener {
    final ShareFragment fragment;

    ClearHintClickListener(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.commentInput.setHint("");
    }
}
