/*
 * Click handler that posts a fixed message code to the adapter's Handler, with the row position as
 * arg1 and the page index as arg2; BookListAdapter passes the position for both.
 */
package cn.velvinor.bookcity;

import android.view.View;

class MessageClickListener implements android.view.View.OnClickListener {
    final BookListAdapter owner;

    private final int position;

    private final int pageIndex;

    MessageClickListener(BookListAdapter booklistadapter, final int position, final int pageIndex) {
        owner = booklistadapter;
        this.position = position;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View v) {
        owner.mHandler.obtainMessage(5448,
                position, pageIndex).sendToTarget();
    }
}
