/*
 * The alarm receiver for the weekly schedule. When the gift flag is unset and the app is not in
 * front, it wakes the screen, disables the keyguard and opens the prompt activity. When the app is
 * in front, it computes the time left in the current week from the stored start and sets the alarm
 * again. The disabled keyguard lock is shared with the prompt through a static field.
 */
package cn.velvinor.ui.schedule;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.paymgr.log.Logger;
import cn.velvinor.service.iydsys.IydApp;

import java.util.Date;
import java.util.List;

public class SchduleTaskReceiver extends BroadcastReceiver {
	/** The lock taken off for the prompt; ScheduleTaskResoponseActivity puts it back when it goes. */
	static KeyguardLock keyguardLock;

	// 监听后台
	protected static boolean isAppOnTop(IydApp context) {
		// Compares this package with the package of the top activity in the most recent task; an
		// empty task list gives false.
		String packageName = context.getPackageName();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (runningTaskInfos.size() > 0
				&& packageName.equals(runningTaskInfos.get(0).topActivity
						.getPackageName())) {
			return true;
		}
		return false;
	}

	private void startResponseActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ScheduleTaskResoponseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The screen is woken and the keyguard disabled before the activity starts, so the prompt
		// is visible. The prompt enables the keyguard again when it is destroyed.
		wakeUpScreen(context);
		context.startActivity(intent);
	}

	private void wakeUpScreen(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, so the lock is released right
		// away.
		WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		// 点亮屏幕
		wakeLock.acquire();
		wakeLock.release();
		// 得到键盘锁管理器对象
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Stored statically so that the prompt activity can reenable it in onDestroy; each call
		// replaces the previous lock.
		keyguardLock = km.newKeyguardLock("unLock");
		// 解锁
		keyguardLock.disableKeyguard();
	}

	private boolean hasGotRedPacket() {
		return ReadingJoyApp.iydSysConfig.getBoolean("isAlreadyGetRedPacket",
				false);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.i("lee", "SchduleTaskReceiver onReceive");
		if (!hasGotRedPacket()) {

			if (!isAppOnTop(ReadingJoyApp.iydSysApp)) {
				Logger.i("lee", "go into schedule receiver.............");
				startResponseActivity(context);
			}
		}
		// Checked again after the prompt may have opened; when the app was in the background, this
		// branch is skipped and no new alarm is set here.
		if (isAppOnTop(ReadingJoyApp.iydSysApp)) {
			Log.i("lee", "进入重启receiver");
			long lastTime = ReadingJoyApp.iydSysConfig.getLong("schedule_task",
					new Date().getTime());
			ScheduleTaskUtil.log("bootreceiver lastdate---" + lastTime);
			Date date = new Date();
			ScheduleTaskUtil.log("bootreceiver datetime---" + date.getTime());
			// Uses the same week arithmetic as the boot path. Elapsed seconds give the remaining
			// delay, or 60 seconds once a week has passed, or the full week when elapsed time is
			// not positive.
			int gotTime = (int) ((date.getTime() - lastTime) / 1000);
			ScheduleTaskUtil.log("already gotime---" + gotTime);
			int runtime = 7 * 24 * 60 * 60;// 定义成一星期
			if (gotTime > 0 && gotTime < (7 * 24 * 60 * 60)) {
				runtime = 7 * 24 * 60 * 60 - gotTime;
			} else if (gotTime >= (7 * 24 * 60 * 60)) {
				runtime = 60;
			}
			ScheduleTaskUtil.log("SchduleTaskReceiver stopScheduleTask");
			ScheduleTaskUtil.stopScheduleTask(ReadingJoyApp.iydSysApp);
			ScheduleTaskUtil.log("SchduleTaskReceiver startScheduleTask runtime=" + runtime);
			ScheduleTaskUtil.startScheduleTask(ReadingJoyApp.iydSysApp,
					runtime);
		}
	}

}
