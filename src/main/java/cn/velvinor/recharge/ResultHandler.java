/*
 * Receives the HTTP reply to ThirdRechargeManager.requestList, which uses request code 5451, and
 * records in preferences whether it succeeded.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

class ResultHandler extends Handler {
	final ThirdRechargeManager manager;

	ResultHandler(final ThirdRechargeManager manager) {
		super();
		this.manager = manager;
	}

	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			case 5451:
				// The success flag depends only on arg1 and obj; saveListInfo then stores the
				// body's "result" object.
				if (message.arg1 == 1 && message.obj != null) {
					ReadingJoyApp.iydSysConfig.putBoolean(manager.PREF_UPDATE_RESULT, true);
					manager.saveListInfo(message.obj.toString());
				} else {
					ReadingJoyApp.iydSysConfig.putBoolean(manager.PREF_UPDATE_RESULT, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
