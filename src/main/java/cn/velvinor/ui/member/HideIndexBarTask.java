/*
 * Hides the fragment's index bar, posted through postToUiThread so the view change happens on the
 * UI thread.
 */
package cn.velvinor.ui.member;

import android.view.View;

class HideIndexBarTask implements Runnable {

    final MemberShelfFragment shelfView;

    HideIndexBarTask(MemberShelfFragment shelfView) {
        this.shelfView = shelfView;
    }

    @Override
    public void run() {
        shelfView.indexBar.setVisibility(View.GONE);
    }
}
