/*
 * Shows the fragment's share popup on click, so sharePopup must exist before the first click.
 */
package cn.velvinor.share;

import android.view.View;

class ShowPopupClickListener implements View.OnClickListener {
    final ShareCommentFragment fragment;

    ShowPopupClickListener(ShareCommentFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.sharePopup.show();
    }
}
