package com.obletec.sdk.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the operator SMS payment channel that order pages call (sendSMSWithResponse): no
 * SMS is sent, and the page is always told the order SMS did not go out, so nothing is paid.
 */
public class SmsSender {

	public SmsSender(Context context) {
	}

	public String sendWithResponse(HashMap params) {
		AppLogger.warn("SmsSender", "SMS payment not available: " + params);
		return "{\"code\":\"-1\",\"code_desc\":\"短信支付不可用\"}";
	}
}
