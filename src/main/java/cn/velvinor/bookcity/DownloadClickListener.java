/*
 * Turns a click into message 5447 on the adapter's handler, with the page index and page count as
 * arguments; nothing is sent while mHandler is null.
 */
package cn.velvinor.bookcity;

import android.view.View;

class DownloadClickListener implements android.view.View.OnClickListener {
	private final int pageIndex;
	private final int pageCount;

	final BookListAdapter host;

	DownloadClickListener(BookListAdapter host, int pageIndex, int pageCount) {
		this.host = host;
		this.pageIndex = pageIndex;
		this.pageCount = pageCount;
	}

	@Override
	public void onClick(View v) {
		if (host.mHandler != null) {
			host.mHandler.obtainMessage(5447,
					pageIndex, pageCount).sendToTarget();
		}
	}
}
