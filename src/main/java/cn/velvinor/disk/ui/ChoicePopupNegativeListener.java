/*
 * Cancel-button listener for ChoicePopup. It calls onNegative first and dismisses the window
 * afterwards, so the callback runs while the popup is still showing.
 */
package cn.velvinor.disk.ui;

import android.view.View;

class ChoicePopupNegativeListener implements View.OnClickListener {
    final ChoicePopup popup;

    ChoicePopupNegativeListener(ChoicePopup choicePopup) {
        this.popup = choicePopup;
    }

    public void onClick(View view) {
        this.popup.onNegative();
        this.popup.popupWindow.dismiss();
    }
}
