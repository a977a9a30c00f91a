/*
 * Turns the WeChat share broadcast into a handleShareResult code. Only extras with type 2 are
 * handled: errCode 0 gives 0, -2 keeps 2, and any other value gives 1.
 */
package cn.velvinor.share2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ShareResultReceiver extends BroadcastReceiver {
	final ShareFragment fragment;

	ShareResultReceiver(final ShareFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int shareState = 2;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int type = bundle.getInt("type");
			int result = bundle.getInt("errCode");

			if (type == 2) {
				switch (result) {
				case -2:
					break;
				case 0:
					shareState = 0;
					break;
				default:
					// Codes 1 and 2 both take handleShareResult's failure branch.
					shareState = 1;
					break;
				}
				fragment.handleShareResult(shareState, fragment.subjectType,
						fragment.targetId);
			}
		}
	}
}
