package cn.velvinor.service.iydsys;

import android.content.Context;

import cn.velvinor.user.UserSession;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * One door to the device, app and storage facts of this package: AppInfo (app and channel
 * values), DeviceUtil (phone and SIM), StorageUtil (storage root), InstallIdManager, DeviceParams
 * (the common request fields) and XorCipher (book file encryption).
 */
public class DeviceInfo {
	private final Context mContext;

	public DeviceInfo(Context context) {
		mContext = context;
	}

	public static String getAppId(Context context) {
		return AppInfo.getInstance(context).getAppId();
	}

	/** The app's version name, from the config or the package. */
	public static String getClientVersion(Context context) {
		return AppInfo.getInstance(context).getAppVersion();
	}

	public static int getClientVersionCode(Context context) {
		return AppInfo.getInstance(context).getAppCode();
	}

	/** The channel id; for the yidongMM channel it carries the operator's channel after "#cmiap#". */
	public static String getChannelId(Context context) {
		return AppInfo.getInstance(context).getChannelId();
	}

	public static String getDefaultChannelType(Context context) {
		return AppInfo.getInstance(context).getChannelType();
	}

	public static String getDefaultPresetChannelNum(Context context) {
		return AppInfo.getInstance(context).getChannelIdPreset();
	}

	public static String getDefaultVersionNum(Context context) {
		return AppInfo.getInstance(context).getChannelNum();
	}

	public static String getApn(Context context) {
		return new DeviceParams(context).getNetworkType();
	}

	public static List getBaseParams(Context context) {
		return new DeviceParams(context).buildParamList();
	}

	public static Map getBaseParamMap(Context context) {
		return new DeviceParams(context).buildParamMap();
	}

	public static JSONObject getBaseJson(Context context) {
		return new DeviceParams(context).buildParamJson();
	}

	public static File getStorageDir(Context context) {
		return StorageUtil.getRootDir(context);
	}

	/** The storage root path without a trailing separator, e.g. "/sdcard". */
	public static String getStorageRoot(Context context) {
		return getStorageDir(context).getAbsolutePath();
	}

	public static String getTimeZone(Context context) {
		return TimeZone.getDefault().getID();
	}

	public String getDeviceId() {
		return DeviceUtil.getDeviceId2(mContext);
	}

	public String getSubscriberId() {
		return DeviceUtil.getSubscriberId2(mContext);
	}

	public String getSimSerialNumber() {
		return DeviceUtil.getSimSerial(mContext);
	}

	/** The IMSI as the telephony helper reads it. */
	public String getIMSI() {
		return DeviceUtil.getSubscriberIdViaApi(mContext);
	}

	public String getSysSerialNumber() {
		return DeviceUtil.getSimSerialViaApi(mContext);
	}

	public String getSlotImsi(int slot) {
		return DeviceUtil.getSimValue(mContext, slot);
	}

	public String getSlotSerialNumber(int slot) {
		return DeviceUtil.getSimValueAlt(mContext, slot);
	}

	public String getDefaultSimId() {
		return getSubscriberId();
	}

	public String getInstallId() {
		return InstallIdManager.getInstance(mContext).getInstallId();
	}

	public int getScreenWidth() {
		return PrefsUtil.getDefaultInt(mContext, "ScreenW");
	}

	public int getScreenHeight() {
		return PrefsUtil.getDefaultInt(mContext, "ScreenH");
	}

	public String getUserId() {
		return UserSession.getUSER();
	}

	public byte[] encrypt(XorCipher cipher, byte[] bytes, int encryption) {
		return cipher.encryptBytes(bytes, encryption);
	}

	public byte[] decrypt(XorCipher cipher, byte[] bytes, int encryption) {
		return cipher.decryptBytes(bytes, encryption);
	}

	public int decryptInt(XorCipher cipher, int value, int encryption) {
		return cipher.xorInt(value, encryption);
	}

	/** The key byte the cipher uses in mode 1. */
	public byte getChecksum(XorCipher cipher) {
		return cipher.getXorByte();
	}

	/** The phone's IMEI (device id). */
	public static String getImei(Context context) {
		return DeviceUtil.getDeviceId2(context);
	}

	/** A key of this device: the device id, else the MAC address, else the install id. */
	public String getDeviceKey() {
		String key = getDeviceId();
		if (key.length() == 0) {
			key = DeviceUtil.getMacAddress2(mContext);
		}
		if (key == null || key.length() == 0) {
			key = getInstallId();
		}
		return key;
	}

	/** Whether the database folder can hold the named database file: it exists or can be made and written. */
	public boolean checkStorage(String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		File file = new File(folder, name);
		return file.exists() ? file.canWrite() : folder.canWrite();
	}
}
