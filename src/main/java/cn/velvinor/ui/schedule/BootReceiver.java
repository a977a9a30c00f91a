/*
 * When boot completes, reschedules the weekly alarm from the start time stored under
 * "schedule_task", so the week keeps counting across reboots.
 */
package cn.velvinor.ui.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;

import java.util.Date;

public class BootReceiver extends BroadcastReceiver {

	private boolean isBootAction(Intent intent){
		String action = intent.getAction();
		return TextUtils.isEmpty(action)?false:action.equals("android.intent.action.BOOT_COMPLETED");
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (isBootAction(intent)) {			
			//android开机会重启此receiver
			Log.i("lee","进入重启receiver");
			long lastTime = ReadingJoyApp.iydSysConfig.getLong("schedule_task", new Date().getTime());
			ScheduleTaskUtil.log("bootreceiver lastdate---"+lastTime);
			Date date = new Date();
			ScheduleTaskUtil.log("bootreceiver datetime---"+date.getTime());
			// Elapsed seconds since the stored start. For example, a start three days ago gives
			// 259200, leaving 604800 - 259200 = 345600 seconds.
			int gotTime = (int)((date.getTime()-lastTime)/1000);//已经过去的时间
			ScheduleTaskUtil.log("bootreceiver already gotime---"+gotTime);
			int runtime = 7*24*60*60;//定义成一星期
			// If a full week or more has passed, the alarm fires in 60 seconds. If elapsed time is
			// zero or negative, including the default of now when nothing is stored, the full week
			// is kept.
			if (gotTime>0 && gotTime<(7*24*60*60)) {
				runtime = 7*24*60*60-gotTime;
			}else if (gotTime>=(7*24*60*60)) {
				runtime = 60;
			}
			
			// The old alarm is cancelled before a new one is set; startScheduleTask also stores
			// the current time as the new start.
			ScheduleTaskUtil.stopScheduleTask(ReadingJoyApp.iydSysApp);
			
			ScheduleTaskUtil.log("bootreceiver final runtime---"+runtime);
			ScheduleTaskUtil.startScheduleTask(ReadingJoyApp.iydSysApp,runtime);
		}
		
	}

}
