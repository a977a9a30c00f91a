/*
 * Confirm button handler for the exit prompt: it closes the popup first, then asks the fragment to
 * finish the page.
 */
package cn.velvinor.share2;

import android.view.View;

class ShareExitConfirmClickListener implements View.OnClickListener {
    final ShareExitPopup popup;

    ShareExitConfirmClickListener(ShareExitPopup exitPopup) {
        this.popup = exitPopup;
    }

    @Override
    public void onClick(View view) {
        this.popup.popup.dismiss();
        this.popup.activity.finishPage();
    }
}
