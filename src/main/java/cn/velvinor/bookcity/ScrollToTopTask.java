/*
 * Runnable that calls pageScroll with FOCUS_UP on the ScrollView it was given.
 */
package cn.velvinor.bookcity;

import android.view.View;
import android.widget.ScrollView;

class ScrollToTopTask implements Runnable {

    private final ScrollView scrollView;

    ScrollToTopTask(final ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.pageScroll(View.FOCUS_UP);
    }
}
