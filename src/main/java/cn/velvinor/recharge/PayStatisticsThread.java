/*
 * Reports a payment action to a statistics address on a background thread. It appends the common
 * query from ServiceRequests to a base address, adds a counter id chosen by the intent's
 * actionState extra, and sends the result through the confirm activity's service client.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.http.ServiceRequests;

class PayStatisticsThread extends Thread {
    private final Context context;
    private final Intent intent;
    final PayStatisticsReceiver receiver;

    PayStatisticsThread(PayStatisticsReceiver receiver,
            Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        String query = ServiceRequests.buildCommonQuery(this.context, "");
        String statsUrl;
        // The separator is & only if the base address already holds a query; as written it holds
        // none, so ? is used.
        if ("http://stats.example/mobile/reader/statistics".contains("?"))
            statsUrl = "http://stats.example/mobile/reader/statistics" + "&" + query;
        else
            statsUrl = "http://stats.example/mobile/reader/statistics" + "?" + query;
        String actionState = this.intent.getStringExtra("actionState");
        String url;
        // install and confirm each get their own counter and request id, 5434 and 5435; any other
        // state is sent as the cancel counter with 5436.
        if (actionState.equals("install")) {
            url = statsUrl + "&counter_id=" + "com.readingjoy.billing.alipay.install";
            this.receiver.confirmActivity.getServiceClient().request(
                    url, 5434);
        } else if (actionState.equals("confirm")) {
            url = statsUrl + "&counter_id=" + "com.readingjoy.billing.alipay.confirm";
            this.receiver.confirmActivity.getServiceClient().request(
                    url, 5435);
        } else {
            url = statsUrl + "&counter_id=" + "com.readingjoy.billing.alipay.cancel";
            this.receiver.confirmActivity.getServiceClient().request(
                    url, 5436);
        }
    }
}
