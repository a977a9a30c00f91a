/*
 * Sets the owner's pendingFlag when scrolling stops with the last item visible, and clears it
 * otherwise. onScroll does nothing.
 */
package cn.velvinor.endpage;

import android.widget.AbsListView;

class BottomScrollWatcher implements AbsListView.OnScrollListener {
    final CatalogView owner;

    BottomScrollWatcher(CatalogView _this) {
        this.owner = _this;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // The bottom must be less than 5 pixels from contentHeight: a gap of 4 sets the
                // flag and a gap of 5 clears it.
                if (Math.abs(view.getBottom() - owner.contentHeight) < 5)
                    owner.pendingFlag = true;
                else
                    owner.pendingFlag = false;
            } else {
                owner.pendingFlag = false;
            }

        }
    }
}
