package cn.velvinor.service.log;

import android.content.Context;
import android.util.Log;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's debug log: lines go to logcat, and to a file under the storage root's .iydsys/log when
 * the log module is on (the "logmodule" setting, or enableLog).
 */
public class LogHelper {
	private static boolean logModule;
	private final Context mContext;

	public LogHelper(Context context) {
		mContext = context;
	}

	/** "1" or "true" turns the file log on. */
	public static void setLogModule(String value) {
		logModule = "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public String getConfig(String key) {
		return mContext.getSharedPreferences("logconfig", 0).getString(key, "0");
	}

	/** Turns the file log on, now and after restarts. */
	public void enableLog(Context context) {
		context.getSharedPreferences("logconfig", 0).edit().putString("logmodule", "1").commit();
		logModule = true;
	}

	/** Logs msg under the module and level tags; toFile writes it to the log file even when the module is off. */
	public void log(String module, String level, String msg, boolean toFile) {
		Log.d("iyd", module + level + " " + msg);
		if (logModule || toFile) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			FileUtils.writeFile(time + " " + module + level + " " + msg + "\n",
					DeviceInfo.getStorageRoot(mContext) + "/.iydsys/log/app.log", true);
		}
	}
}
