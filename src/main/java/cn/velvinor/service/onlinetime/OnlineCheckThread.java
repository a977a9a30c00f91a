/*
 * Runs in the background and pings the stats server every five minutes while the app is in front
 * and the screen is on and unlocked. If storage is available, a pending offline log is zipped
 * first, and message 138 asks the handler to upload it. The ping reply then arrives as message
 * 137. If storage is not available, a timestamp goes into the offline log instead.
 */
package cn.velvinor.service.onlinetime;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.ServiceRequests;

class OnlineCheckThread extends Thread {
	final OnlinetimeService service;

	OnlineCheckThread(OnlinetimeService onlinetimeService) {
		this.service = onlinetimeService;
	}

	@Override
	public void run() {
		// Each pass is followed by a five-minute sleep. The loop ends when the service's onDestroy
		// interrupts the thread.
		while (true) {
			if (OnlinetimeService.isAppOnTop(ReadingJoyApp.iydSysApp) == false
					|| OnlinetimeService.isLockedOrScreenOff(ReadingJoyApp.iydSysApp) == true) {// 后台运行或者锁屏
				OnlinetimeService.log("后台运行，不签到");
			} else {// 应用程序位于堆栈的顶层
				if (AppStoragePaths.isAvailable()) {
					if (service.hasOfflineLog()) {
						// The zip is built here, before 138 is posted, so the upload on the
						// handler thread finds the archive ready.
						service.zipOfflineLog();
						service.handler.sendEmptyMessage(138);
					}
					service.statsRequester.request("http://stats.example/mobile/reader/statistics?counter_id=com.readingjoy.connection.ping.online", ServiceRequests.buildEmptyParams(), 137);
				} else {
					service.saveOfflineLog();
				}
			}
			try {// 每5分钟检查一遍
				// 5 * 60 * 1000 = 300000 ms.
				this.sleep(5 * 60 * 1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
