/*
 * Static wrappers over Android telephony and Wi-Fi services and the TelephonyHelper class, used
 * for device and SIM identifiers and for sending a text message. The direct TelephonyManager
 * getters swallow every exception and turn null into an empty string. The TelephonyHelper-based
 * getters only map null to empty and let exceptions propagate.
 */
package cn.velvinor.service.iydsys;

import android.app.PendingIntent;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.velvinor.service.iydsys.telephony.TelephonyHelper;

public class DeviceUtil {

	/**
	 * Returns true once sendTextMessage returns without throwing; the delivery outcome is not
	 * reflected in this value.
	 */
	protected static boolean sendSms(Context context, String destinationAddress, String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		boolean result = false;
		try {
			TelephonyHelper helper = new TelephonyHelper(context);
			helper.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * Returns an empty string only when an exception occurs; otherwise the value from WifiInfo is
     * passed through as is.
     */
    protected static String getMacAddress2(Context context) {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {

        }

        return macAddress;
    }

	/**
	 * Empty string when the service call throws or returns null, so callers can test with
	 * equals("").
	 */
	protected static String getDeviceId2(Context context) {
		String result = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.getDeviceId();
		} catch (Exception e) {
		}
		return (result == null) ? "" : result;
	}

	protected static String getSubscriberId2(Context context) {
		String result = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.getSubscriberId();
		} catch (Exception e) {
		}
		return (result == null) ? "" : result;
	}

	protected static String getSimSerial(Context context) {
		String result = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.getSimSerialNumber();
		} catch (Exception e) {
		}
		return (result == null) ? "" : result;
	}

	/**
	 * No try block here: an exception from TelephonyHelper reaches the caller, as in the other
	 * helper-based getters below.
	 */
	protected static String getSubscriberIdViaApi(Context context) {
		String result = null;

		TelephonyHelper helper = new TelephonyHelper(context);
		result = helper.getSubscriberId();

		return (result == null) ? "" : result;
	}

	protected static String getSimSerialViaApi(Context context) {
		String result = null;

		TelephonyHelper helper = new TelephonyHelper(context);
		result = helper.getSimSerialNumber();

		return (result == null) ? "" : result;
	}

	protected static String getSimValue(Context context, int simIdx) {
		String result = null;

		TelephonyHelper helper = new TelephonyHelper(context);
		result = helper.getSimValue(simIdx);

		return (result == null) ? "" : result;
	}

	protected static String getSimValueAlt(Context context, int simIdx) {
		String result = null;

		TelephonyHelper helper = new TelephonyHelper(context);
		result = helper.getSimValueAlt(simIdx);

		return (result == null) ? "" : result;
	}

}
