/*
 * Cancel-button listener for MessagePopup. It calls no callback and only dismisses the window.
 */
package cn.velvinor.disk.ui;

import android.view.View;

class MessagePopupNegativeListener implements View.OnClickListener {
    final MessagePopup popup;

    MessagePopupNegativeListener(MessagePopup messagePopup) {
        this.popup = messagePopup;
    }

    public void onClick(View view) {
        this.popup.popupWindow.dismiss();
    }
}
