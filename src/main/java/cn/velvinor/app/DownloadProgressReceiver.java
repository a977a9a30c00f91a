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
		String s = intent.getStringExtra("bookId");
		if (s != null && !s.equals("")) {
			DownloadCallback callback = (DownloadCallback) activity.mDownloadHashMap.get(s);
			if (callback != null)
				callback.handleIntent(intent);
		}
	}
}
