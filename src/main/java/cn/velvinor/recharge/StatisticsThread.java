/*
 * Reports one step of the payment flow to the statistics endpoint. It joins the common query from
 * ServiceRequests to the statistics URL, then adds a counter_id chosen by the intent's actionState
 * extra. The result is sent through the member screen's requester with a request id that matches
 * the step.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.http.ServiceRequests;

class StatisticsThread extends Thread {
	private final Context context;
	private final Intent intent;

	@Override
	public void run() {
		final String query = ServiceRequests.buildCommonQuery(this.context, "");
		String statsUrl;
		// Uses '&' when the base URL already contains a query string and '?' otherwise, so the
		// common query is always joined correctly.
		if ("http://s.reader-service.example/mobile/reader/statistics".contains("?")) {
			statsUrl = new StringBuilder(String.valueOf("http://s.reader-service.example/mobile/reader/statistics")).append("&").append(query).toString();
		} else {
			statsUrl = new StringBuilder(String.valueOf("http://s.reader-service.example/mobile/reader/statistics")).append("?").append(query).toString();
		}
		// actionState must be present, because a missing extra comes back null and the equals call
		// below would throw. install maps to id 5434, confirm to 5435, and any other value, cancel
		// included, to 5436.
		final String actionState = intent.getStringExtra("actionState");
		if (actionState.equals("install")) {
			final String installUrl = new StringBuilder(String.valueOf(statsUrl)).append("&counter_id=com.readingjoy.billing.alipay.install").toString();
			this.receiver.member.requester.request(installUrl, 5434);
		} else if (actionState.equals("confirm")) {
			final String confirmUrl = new StringBuilder(String.valueOf(statsUrl)).append("&counter_id=com.readingjoy.billing.alipay.confirm").toString();
			this.receiver.member.requester.request(confirmUrl, 5435);
		} else {
			final String cancelUrl = new StringBuilder(String.valueOf(statsUrl)).append("&counter_id=com.readingjoy.billing.alipay.cancel").toString();
			this.receiver.member.requester.request(cancelUrl, 5436);
		}
	}

	final MemberStatisticsReceiver receiver;

	StatisticsThread(final MemberStatisticsReceiver receiver,
                     final Context context, final Intent intent) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}
}
