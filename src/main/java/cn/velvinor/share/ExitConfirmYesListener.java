/*
 * Confirm-button handler: dismisses the exit popup first, then asks the owning comment fragment to
 * finish its page.
 */
package cn.velvinor.share;

import android.view.View;

class ExitConfirmYesListener implements View.OnClickListener {
    final ExitConfirmPopup2 holder;

    ExitConfirmYesListener(ExitConfirmPopup2 h) {
        holder = h;
    }

    @Override
    public void onClick(View v) {
        holder.popup.dismiss();
        holder.fragment.finishPage();
    }
}
