package cn.velvinor.service.report;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Reports an error that the app recovers from: its text under a short title, to the app's log. */
public class ErrorReporter {

	public static String stackTraceOf(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static void report(String message, String title) {
		Log.e("iyd", title + ": " + message);
	}
}
