/*
 * Logs the error text for runAction results that report failure and ignores the rest.
 */
package cn.velvinor.maintab.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ResultHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();

		if (bundle == null) {
			return;
		}

		// getBoolean defaults to false, so a bundle without isSuccess is also logged as a failure.
		if (!bundle.getBoolean("isSuccess")) {
			Log.e("ResultHandler", "runAction failed: " + bundle.getString("errorInfo"));
		}
	}
}
