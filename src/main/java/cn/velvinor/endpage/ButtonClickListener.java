/*
 * Dispatches clicks on the end page's buttons to EndPageFragment by comparing the clicked view
 * with the fragment's button fields, which onCreateView must have set first. A view that matches
 * none of them is ignored, and an exception from any action is printed and swallowed.
 */
package cn.velvinor.endpage;

import android.view.View;

import cn.velvinor.user.UserSession;

class ButtonClickListener implements View.OnClickListener {
    final EndPageFragment fragment;
    
    ButtonClickListener(EndPageFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View paramView) {
        try {
            if (paramView.equals(fragment.retryButton)) {
               fragment.reloadBookInfo();
            } else if (paramView.equals(fragment.shareToFriendsButton)) {
                fragment.shareBook();
            } else if (paramView.equals(fragment.bookshelfButton)) {
                // Only the two buttons that leave for the main tabs clear the reader flag; retry
                // and the two share buttons leave it as it is.
                UserSession.setInterruptedInReader(false);
                fragment.goToBookshelf();
            } else if (paramView.equals(fragment.shareToWeiboButton)) {
                fragment.shareToWeibo();
            } else if (paramView.equals(fragment.bookCityButton)) {
                UserSession.setInterruptedInReader(false);
                fragment.goToBookCity();
            }
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
