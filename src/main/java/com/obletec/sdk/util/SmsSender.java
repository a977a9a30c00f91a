package com.obletec.sdk.util;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.HashMap;

/**
 * Sends the order SMS a web page asks for (params "destAddr" and "content") and answers the page
 * with {"code":"0"} when the SMS was handed to the phone, {"code":"-1"} otherwise.
 */
public class SmsSender {
	private Context context;

	public SmsSender(Context context) {
		this.context = context;
	}

	public String sendWithResponse(HashMap params) {
		String dest = (String) params.get("destAddr");
		String content = (String) params.get("content");
		String code = "-1";
		if (!StringUtils.isEmpty(dest) && !StringUtils.isEmpty(content)) {
			try {
				SmsManager sms = SmsManager.getDefault();
				sms.sendTextMessage(dest, null, content, null, null);
				code = "0";
			} catch (Exception e) {
				AppLogger.error("SmsSender", "send failed: " + e);
			}
		}
		return "{\"code\":\"" + code + "\"}";
	}
}
