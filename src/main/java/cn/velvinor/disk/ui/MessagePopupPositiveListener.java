/*
 * Confirm-button listener for MessagePopup. It calls onPositive first and then dismisses the
 * window.
 */
package cn.velvinor.disk.ui;

import android.view.View;

class MessagePopupPositiveListener implements View.OnClickListener {
    final MessagePopup popup;

    MessagePopupPositiveListener(MessagePopup messagePopup) {
        this.popup = messagePopup;
    }

    public void onClick(View view) {
        this.popup.onPositive();
        this.popup.popupWindow.dismiss();
    }
}
