/*
 * Forwards a click to the adapter's handler as message 11, carrying the page index and page count
 * as its two int arguments; nothing is sent when mHandler is null.
 */
package cn.velvinor.bookcity;

import android.view.View;

class DeleteClickListener implements android.view.View.OnClickListener {
	private final int pageIndex;
	private final int pageCount;

	final BookListAdapter host;

	DeleteClickListener(BookListAdapter host, int pageIndex, int pageCount) {
		this.host = host;
		this.pageIndex = pageIndex;
		this.pageCount = pageCount;
	}

	@Override
	public void onClick(View v) {
		if (host.mHandler != null) {
			host.mHandler.obtainMessage(11,
					pageIndex, pageCount).sendToTarget();
		}
	}
}
