/*
 * Starts and stops the schedule alarm that targets SchduleTaskReceiver. Both use request code 0
 * and an intent for the same class, so a stop cancels what a start set.
 */
package cn.velvinor.ui.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;

import java.util.Date;

public class ScheduleTaskUtil {
	public static void stopScheduleTask(Context context){
		ScheduleTaskUtil.log("stopScheduleTask");
		Intent intent = new Intent();
		intent.setClass(context, SchduleTaskReceiver.class);
		AlarmScheduler scheduler = new AlarmScheduler(context);
		scheduler.cancelAlarm(intent, 0);
	}
	public static void log(String str){
		Log.i("lee", str);
	}
	public static void startScheduleTask(Context context,int backgroudRunTime){
		ScheduleTaskUtil.log("startScheduleTask backgroudRunTime = "+backgroudRunTime);
		Date date = new Date();
		// Saving now as the start of the period lets BootReceiver and SchduleTaskReceiver later
		// work out how much of the week remains.
		ReadingJoyApp.iydSysConfig.putLong("schedule_task",date.getTime());
		Intent intent = new Intent();
		intent.setClass(context, SchduleTaskReceiver.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		AlarmScheduler scheduler = new AlarmScheduler(context);
		scheduler.setAlarm(intent, 0, backgroudRunTime);
	}
}
