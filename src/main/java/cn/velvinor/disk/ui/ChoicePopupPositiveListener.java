/*
 * Confirm-button listener for ChoicePopup. It calls onPositive and then dismisses the window, so
 * the callback sees the popup still showing.
 */
package cn.velvinor.disk.ui;

import android.view.View;

class ChoicePopupPositiveListener implements View.OnClickListener {
    final ChoicePopup popup;

    ChoicePopupPositiveListener(ChoicePopup choicePopup) {
        this.popup = choicePopup;
    }

    public void onClick(View view) {
        this.popup.onPositive();
        this.popup.popupWindow.dismiss();
    }
}
