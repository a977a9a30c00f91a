/*
 * Handler for SDK replies that logs errorInfo when a message's data has isSuccess false; a missing
 * isSuccess reads as false, so that case is logged too.
 */
package cn.velvinor.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MessageHandler extends Handler {
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		if (data != null) {
			boolean isSuccess = data.getBoolean("isSuccess");
			if (isSuccess == false) {
				String errorString = data.getString("errorInfo");
				Log.e("MessageHandler", "SDK invoke failed: " + errorString);
			}
		}
	}
}
