/*
 * Timer job that, on the timer's thread, sends request id 0 with ServiceRequests' count
 * parameters, but only when LaunchPicManager.shouldShowToday allows it, which also records today.
 */
package cn.velvinor.bookcity;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.ServiceRequests;

import java.util.TimerTask;

class LaunchPicTask extends TimerTask {
    @Override
    public void run() {
        if (LaunchPicManager.shouldShowToday(ReadingJoyApp.iydSysApp)) {
            int requestId = 0;
            String url = "http://api.example/mobile/serverx/android/5.8";
            LaunchPicManager.requester.request(url, ServiceRequests.buildCountParams(), requestId);
        }
    }
}
