/*
 * Routes download broadcasts to per-book callbacks: the intent's book id selects a
 * DownloadCallback in the activity's mDownloadHashMap. Intents with no id, or with an id that is
 * not in the map, are dropped.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadProgressReceiver extends BroadcastReceiver {
	final IydBaseActivity activity;

	DownloadProgressReceiver(IydBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String bookId = intent.getStringExtra("bookId");
		if (bookId != null && !bookId.equals("")) {
			DownloadCallback callback = (DownloadCallback) activity.mDownloadHashMap.get(bookId);
			if (callback != null)
				callback.handleIntent(intent);
		}
	}
}
