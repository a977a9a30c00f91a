package com.obletec.sdk.httpservice.network;

import android.content.Context;

import com.obletec.sdk.util.SubscribeIdUtil;

/**
 * The SIM's operator from its IMSI: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown or
 * no SIM.
 */
class CarrierUtil {

	static int getCarrier(Context context) {
		String imsi = SubscribeIdUtil.getSubscriberId(context);
		if (imsi == null) {
			return 0;
		} else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return 1;
		} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
			return 2;
		} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
			return 3;
		}
		return 0;
	}
}
