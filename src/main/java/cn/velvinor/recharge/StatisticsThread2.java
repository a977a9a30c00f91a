/*
 * Sends one statistics request for each broadcast on its own thread. It adds the common query
 * parameters to the statistics address, then picks a counter id and request code from the intent's
 * actionState extra. install gives 5434, confirm gives 5435, and any other value gives 5436. The
 * request goes through the activity's request client, reached through the receiver.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.http.ServiceRequests;

class StatisticsThread2 extends Thread {

    final StatisticsReceiver receiver;
    private final Context context;
    private final Intent intent;

    StatisticsThread2(StatisticsReceiver broadcastReceiver, Context context, Intent intent) {
        super();
        this.receiver = broadcastReceiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        String params = ServiceRequests.buildCommonQuery(this.context, "");
        String url = "http://s.reader.example/mobile/reader/statistics";
        // Joins with & when the base address already has a query string and with ? when it does
        // not; the counter id is always added with &, e.g. base plus a=1 gives
        // base?a=1&counter_id=….
        url = url.contains("?") ? new StringBuilder(String.valueOf(url)).append("&").append(
                params).toString() : new StringBuilder(String.valueOf(url)).append("?").append(
                params).toString();
        // The intent must carry actionState: a missing extra is null, so the equals call throws
        // and ends this thread before any request is sent.
        String actionState = this.intent.getStringExtra("actionState");
        if (actionState.equals("install")) {
            this.receiver.activity.getRequestClient().request(new StringBuilder(
                    String.valueOf(url)).append("&counter_id=com.readingjoy.billing.alipay.install")
                    .toString(), 5434);
        } else if (actionState.equals("confirm")) {
            this.receiver.activity.getRequestClient().request(new StringBuilder(
                    String.valueOf(url)).append("&counter_id=com.readingjoy.billing.alipay.confirm")
                    .toString(), 5435);
        } else {
            this.receiver.activity.getRequestClient().request(new StringBuilder(String.valueOf(
                    url)).append("&counter_id=com.readingjoy.billing.alipay.cancel").toString(),
                    5436);
        }
    }
}
