/*
 * Click handler that forwards every click on its view to the fragment's submitShare and keeps no
 * state of its own.
 */
package cn.velvinor.share2;

import android.view.View;

class ShareButtonClickListener implements View.OnClickListener {
    final ShareFragment activity;

    ShareButtonClickListener(ShareFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public void onClick(View view) {
        this.activity.submitShare();
    }
}
