/*
 * Cancel-button handler for the exit popup: it only dismisses the popup, so the comment page stays
 * open and unchanged.
 */
package cn.velvinor.share;

import android.view.View;

class ExitConfirmNoListener implements View.OnClickListener {
    final ExitConfirmPopup2 holder;

    ExitConfirmNoListener(ExitConfirmPopup2 h) {
        holder = h;
    }

    @Override
    public void onClick(View v) {
        holder.popup.dismiss();
    }
}
