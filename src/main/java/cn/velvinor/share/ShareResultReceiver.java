/*
 * Broadcast receiver for ShareFragment that turns a share result broadcast into a call to
 * handleShareResult with the fragment's sourceType and bookId. Only extras with type 2 are
 * handled.
 */
package cn.velvinor.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ShareResultReceiver extends BroadcastReceiver {
	final ShareFragment host;

	ShareResultReceiver(ShareFragment fragment) {
		super();
		this.host = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int type = bundle.getInt("type");
			int result = bundle.getInt("errCode");
			if (type == 2) {
				int realResult;
				// errCode 0 maps to 0, -2 to 2 and anything else to 1; a missing errCode reads as
				// 0.
				if (result == 0) {
					realResult = 0;
				} else if (result == -2) {
					realResult = 2;
				} else {
					realResult = 1;
				}
				host.handleShareResult(realResult, host.sourceType, host.bookId);
			}
		}
	}

}
