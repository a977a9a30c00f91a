package cn.velvinor.service.log;

import android.content.Context;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack of an uncaught exception in .iydsys/log/crash.log under the storage root, then
 * hands the exception on to the handler that was there before.
 */
public class LogCollector implements Thread.UncaughtExceptionHandler {
	private static LogCollector instance;
	private Context mContext;
	private Thread.UncaughtExceptionHandler previous;

	public static synchronized LogCollector getInstance() {
		if (instance == null) {
			instance = new LogCollector();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			FileUtils.writeFile(System.currentTimeMillis() + " " + thread.getName() + "\n" + sw + "\n",
					DeviceInfo.getStorageRoot(mContext) + "/.iydsys/log/crash.log", true);
		} catch (Throwable t) {
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
