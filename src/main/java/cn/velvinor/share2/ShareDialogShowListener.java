/*
 * Click handler that opens the fragment's sharePopup, which must already exist when the click
 * arrives.
 */
package cn.velvinor.share2;

import android.view.View;

class ShareDialogShowListener implements View.OnClickListener {
    final ShareFragment activity;

    ShareDialogShowListener(ShareFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public void onClick(View view) {
        this.activity.sharePopup.show();
    }
}
