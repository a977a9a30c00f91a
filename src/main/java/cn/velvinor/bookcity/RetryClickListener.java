/*
 * Posts message 10 to the adapter's handler when clicked, passing the page index and page count as
 * arguments; a null mHandler means nothing is posted.
 */
package cn.velvinor.bookcity;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
	private final int pageIndex;
	private final int pageCount;

	final BookListAdapter host;

	RetryClickListener(BookListAdapter host, int pageIndex, int pageCount) {
		this.host = host;
		this.pageIndex = pageIndex;
		this.pageCount = pageCount;
	}

	@Override
	public void onClick(View v) {
		if (host.mHandler != null) {
			host.mHandler.obtainMessage(10,
					pageIndex, pageCount).sendToTarget();
		}
	}
}
