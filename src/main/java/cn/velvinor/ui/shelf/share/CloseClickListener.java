/*
 * Dismisses the share popup when the cancel button is tapped, and does nothing else.
 */
package cn.velvinor.ui.shelf.share;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final BookSharePopup popup;

    CloseClickListener(BookSharePopup paramBookSharePopup) {
        this.popup = paramBookSharePopup;
    }

    @Override
    public void onClick(View paramView) {
        this.popup.dismiss();
    }
}
