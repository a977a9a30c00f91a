/*
 * Cancel button handler for the exit prompt: it only closes the popup and leaves the share page
 * open.
 */
package cn.velvinor.share2;

import android.view.View;

class ShareExitCancelClickListener implements View.OnClickListener {
    final ShareExitPopup popup;

    ShareExitCancelClickListener(ShareExitPopup exitPopup) {
        this.popup = exitPopup;
    }

    @Override
    public void onClick(View view) {
        this.popup.popup.dismiss();
    }
}
