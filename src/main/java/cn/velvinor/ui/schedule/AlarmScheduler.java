/*
 * Sets and cancels one-shot broadcast alarms through AlarmManager. Both methods build the
 * PendingIntent the same way, from the intent and request code with no flags. A cancel therefore
 * matches an alarm that was set with the same request code and an equal intent.
 */
package cn.velvinor.ui.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmScheduler {
    private Context context;
    final String tag=getClass().getSimpleName();

    public AlarmScheduler(Context context) {
        this.context = context;
    }
    /**
     * 取消一个定时器.
     *
     * @param intent intent
     * @param requestCode requestCode
     */
    public void cancelAlarm(Intent intent, int requestCode) {
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
    

    /**
     * 设置一个定时器在指定的时间启动.
     *
     * @param intent intent
     * @param requestCode 唯一id
     * @param delayInSeconds 定时器延后的秒数
     */
    public void setAlarm(Intent intent, int requestCode, int delayInSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The trigger time is now plus delayInSeconds; for example, a delay of 60 fires about one
        // minute from now.
        calendar.add(Calendar.SECOND, delayInSeconds);

        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);// 建立一个Alarm时钟

        // RTC_WAKEUP counts in wall-clock milliseconds and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

}
