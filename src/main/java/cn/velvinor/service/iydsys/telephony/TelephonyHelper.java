package cn.velvinor.service.iydsys.telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Reads SIM values, per slot where the device has several, and sends text messages. A value the
 * platform refuses (no SIM, no permission) comes back as null.
 */
public class TelephonyHelper {
	private final Context mContext;

	public TelephonyHelper(Context context) {
		mContext = context;
	}

	private TelephonyManager manager(int slot) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (slot < 0 || tm == null) {
			return tm;
		}
		SubscriptionManager sm = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
		return info == null ? null : tm.createForSubscriptionId(info.getSubscriptionId());
	}

	private String read(int slot, boolean serial) {
		try {
			TelephonyManager tm = manager(slot);
			if (tm == null) {
				return null;
			}
			return serial ? tm.getSimSerialNumber() : tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public String getSubscriberId() {
		return read(-1, false);
	}

	public String getSimSerialNumber() {
		return read(-1, true);
	}

	/** The subscriber id (IMSI) of the SIM in this slot. */
	public String getSimValue(int slot) {
		return read(slot, false);
	}

	/** The serial number of the SIM in this slot. */
	public String getSimValueAlt(int slot) {
		return read(slot, true);
	}

	public void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		SmsManager.getDefault().sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
	}
}
