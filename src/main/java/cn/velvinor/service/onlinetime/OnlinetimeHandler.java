/*
 * Handles both kinds of message on the handler's thread. For 137, the ping succeeded only if arg1
 * is 1 and obj is non-null; anything else stores an offline timestamp. For 138, the zipped log is
 * uploaded.
 */
package cn.velvinor.service.onlinetime;

import android.os.Handler;
import android.os.Message;

class OnlinetimeHandler extends Handler {
	final OnlinetimeService service;

	OnlinetimeHandler(OnlinetimeService onlinetimeService) {
		this.service = onlinetimeService;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 137:
			if (msg.arg1 == 1 && msg.obj != null) {
				OnlinetimeService.log("在线签到");
			} else {
				OnlinetimeService.log("在线签到失败，存入本地log");
				service.saveOfflineLog();
			}
			break;
		case 138:
			service.uploadOfflineLog();
			break;
		}
	}
}
