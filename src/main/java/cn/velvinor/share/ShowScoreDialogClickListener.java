/*
 * Opens the fragment's exit confirmation popup on click, so exitConfirmPopup must exist before the
 * first click.
 */
package cn.velvinor.share;

import android.view.View;

class ShowScoreDialogClickListener implements View.OnClickListener {
    final ShareFragment fragment;

    ShowScoreDialogClickListener(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.exitConfirmPopup.show();
    }
}
