/*
 * Background task that performs the single delayed retry of the subscription request. It uses the
 * requester that requestServer created with the manager's handler.
 */
package cn.velvinor.subscription;

import cn.velvinor.service.http.ServiceRequests;

class SubscriptionRetryTask implements Runnable {
    final SubscriptionManager manager;

    SubscriptionRetryTask(SubscriptionManager manager) {
        this.manager = manager;
    }

    // Waits 30 seconds, then sends the subscription request again
    @Override
    public void run() {
        try {
            Thread.sleep(30000L);
        } catch (InterruptedException e) {
            // An interrupt only logs the trace; the request is still sent.
            e.printStackTrace();
        }

        this.manager.serverRequester.request("https://api.readerservice.example/mobile/serverx/android/5.8", ServiceRequests.buildBaseParams("166"), 0);
    }
}
