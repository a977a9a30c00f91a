/*
 * Recognizes typed debug codes and reacts to them by turning on push logging, turning on app
 * logging, or opening a dialog with app, account, device and SIM details. The details come from
 * resource strings, UserSession, DeviceInfo, Build and TelephonyManager. handleDebugCode is the
 * entry point and calls showDebugDialog. That method checks the same code again to pick a message
 * or one of two report builders, then shows the text in an AlertDialog whose single button
 * dismisses it. Any text that Logger.parse accepts also counts as recognized.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.paymgr.log.Logger;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.user.UserSession;

public class DebugCommandHandler {

	/**
	 * Stores the flag in the shared system config under a fixed key, so it persists beyond the
	 * dialog; nothing in this class sets it back to false.
	 */
	private static void savePushLogStatus(boolean status) {
		ReadingJoyApp.iydSysConfig.putBoolean("RJ_PushLogStatus", status);
	}

	/**
	 * Short report: a formatted client-version line followed by product, manufacturer and model,
	 * one per line.
	 */
	private static String buildDeviceInfo(Context context) {
		String info = new String("");
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362437),
				DeviceInfo.getClientVersion(context)) +"\n";
		info += "  model_name：" + Build.PRODUCT +"\n";
		info += "  brand：" + Build.MANUFACTURER +"\n";
		info += "  model：" + Build.MODEL +"\n";

		return info;
	}

	/**
	 * Long report. The telephony fields start as empty strings and simState as -1, so if
	 * TelephonyManager access throws, the report is still built with those defaults.
	 */
	private static String buildDiagnosticReport(Context context) {
		String appVersion = DeviceInfo.getClientVersion(context);
		int appCode = DeviceInfo.getClientVersionCode(context);
		String serOper = "";
		String subScriberId = "";
		String simSN = "";
		int simState = -1;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			subScriberId = tm.getSubscriberId();
			serOper = tm.getNetworkOperator();
			simSN = tm.getSimSerialNumber();
			simState = tm.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A second source of SIM data, read per slot for slots 0 and 1. If a call throws partway
		// through, the fields after it keep their empty-string defaults.
		DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.iydSysApp);
		String imsi = "", sn = "", simId1 = "", simSN1 = "", simId2 = "", simSN2 = "";
		try {
			imsi = deviceInfo.getSubscriberId();
			sn = deviceInfo.getSimSerialNumber();
			simId1 = deviceInfo.getSlotImsi(0);
			simSN1 = deviceInfo.getSlotSerialNumber(0);
			simId2 = deviceInfo.getSlotImsi(1);
			simSN2 = deviceInfo.getSlotSerialNumber(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Each section is appended in a fixed order; some resource strings are appended without a
		// trailing newline and are followed directly by the next line.
		String info = new String("");
		info += context.getResources().getString(2131362438);
		info += "AppVersion:" + appVersion + "\n";
		info += "AppCode:" + appCode + "\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362439),
				UserSession.getVersionNum())+"\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362440),
				UserSession.getPresetChannelNum())+"\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362441),
				UserSession.getChannelType())+"\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362442),
				UserSession.getChannelId())+"\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362443),
				UserSession.getAppId())+"\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362444),
				UserSession.getUSER())+"\n";
		info += context.getResources().getString(2131362445)
				+ UserSession.isActivated() +"\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362446),
				UserSession.getLicenseCode())+"\n";
		info += context.getResources().getString(2131362447);
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362448),
				DeviceInfo.getTimeZone(context))+"\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362449),
				Build.PRODUCT)+"\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362450),
				Build.MANUFACTURER)+"\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362451),
				Build.MODEL)+"\n";
		info += "  os：android\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362452),
				Integer.valueOf(Build.VERSION.SDK_INT))+"\n";
		info += context.getResources().getString(2131362453)
				+ UserSession.getScreenWidth() + "x" + UserSession.getScreenHeight()+"\n";
		info += context.getResources().getString(2131362454)
				+ dm.densityDpi + " SCALE:" + dm.density +"\n";

		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362455),
				UserSession.getDeviceKey())+"\n";

		info += context.getResources().getString(2131362456);
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362457),
				UserSession.getTelNumber())+"\n";
		info += "  installID：" + deviceInfo.getInstallId() + "\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362458),
				serOper)+"\n";
		info += StringUtils.stringSprintf(
				context.getResources().getString(2131362459),
				Integer.valueOf(simState))+"\n";
		info += "  SysImsi：" + subScriberId +"\n";
		info += "  SysSN：" + simSN +"\n";
		info += "  Imsi：" + imsi +"\n";
		info += "  SN：" + sn +"\n";
		// Slot values are skipped only when they are null. An exception leaves them as "", so they
		// still print as labels with empty values.
		if(simId1!=null)
			info += "  Imsi1：" + simId1 +"\n";
		if(simSN1!=null)
			info += "  SN1：" + simSN1 +"\n";
		if(simId2!=null)
			info += "  Imsi2：" + simId2 +"\n";
		if(simSN2!=null)
			info += "  SN2：" + simSN2 +"\n";

		return info;
	}

	// Returns true if the text is a recognized debug code
	public static boolean handleDebugCode(Context context, String text) {
		// Null or empty input is rejected before any comparison, so it never reaches Logger.parse.
		if (TextUtils.isEmpty(text))
			return false;
		
		boolean bret = false;

		// Only this code both changes stored state and shows a dialog. The numeric codes only show
		// a report, and the rjlogon code enables logging without a dialog.
		if ("*#pushlogon#".equals(text)) {
			savePushLogStatus(true);
			showDebugDialog(context, text);
			bret = true;
		} else if ("493837".equals(text) || "493663".equals(text)) {
			showDebugDialog(context, text);
			bret = true;
		} else if("*#rjlogon#".equals(text)) {
			ReadingJoyApp.logHelper.enableLog(context);
			bret = true;
		}

		// This check runs even when a known code already matched. A non-null result from
		// Logger.parse marks the text as handled, and any exception it throws is swallowed, so the
		// earlier result stands.
		try {
			if (Logger.parse(text) != null)
				bret = true;
		} catch (Exception e) {
		}
		return bret;
	}

	/**
	 * Re-checks the code to choose the message. Text other than the three dialog codes returns
	 * before a dialog is built.
	 */
	private static void showDebugDialog(Context context, String text) {
		String message = "";
		if ("*#pushlogon#".equals(text)) {
			message = "push Log已开启，请到sdcard下的.iydsys/log/push下查看log文件";
		} else if ("493837".equals(text)) {
			message = buildDiagnosticReport(context);
		} else if ("493663".equals(text)) {
			message = buildDeviceInfo(context);
		} else
			return;

		// Any exception while building or showing the dialog is swallowed, so a failed dialog
		// never propagates to the caller of handleDebugCode.
		try {
			
			// The only button is the negative one, and its listener just closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(context.getResources().getString(2131362436))
			.setMessage(message)
			.setNegativeButton(context.getResources().getString(2131362051),
					new DialogDismissListener());

			builder.show();
		} catch (Exception e) {
		}
	}
}
