package cn.velvinor.service.pushmgr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.iydsys.DeviceInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class PushService extends Service {

    private String userId;
    private AlarmManager alarmManager;
    private DeviceInfo deviceInfo;

    private AsyncHttpClient httpClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // onCreat是第一次启动service的方法
    @Override
    public void onCreate() {
        super.onCreate();
        log("------0-----onCreate()");
        scheduleAlarm();
    }

    @Override
    public void onDestroy() {
        log("------2-----onDestroy()");
        super.onDestroy();
    }

    /**
     * 使用getService的方式启动service时，会重复使用当前service，不会重复起新的，通过onStart处理调用函数，
     * 而此时，onCreate方法不会被执行
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        deviceInfo = new DeviceInfo(this);
        userId = deviceInfo.getUserId();

        log("------1-----onStartCommand():" + userId);

        if (intent != null && intent.getAction() != null)
            log("------1-2---" + intent.getAction());
        else
            log("------1-2---null ");

        long delay = 0;
        if (intent != null && intent.getAction() != null && intent.getAction().contains("ALARM_TIMEOUT_ACTION")) {
            delay = 5 * 1000;

        }
        new Handler().postDelayed(new ServiceIntentTask(this, intent), delay);// delay时间后执行请求方法。

        return super.onStartCommand(intent, flags, startId);
    }

    private static void writeLog(Context context, String msg) {
        boolean pushLogStatus = PushService.isPushLogEnabled();
        if (pushLogStatus) {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);// 设置日期格式
            long nowTime = System.currentTimeMillis();
            String fileName = dateFormat.format(nowTime);
            String logLine = "\nv2:" + timeFormat.format(nowTime) + "  " + msg;
            FileUtils.writeFile(logLine, DeviceInfo.getStorageRoot(context) + "/.iydsys/log/push/" + fileName, true);
        }
    }

    final void log(String msg) {
        writeLog(this, msg);
    }

    // Sends the user and device parameters to the push server
    private void requestUserPush() {
        Map params = DeviceInfo.getBaseParamMap(this);

        userId = deviceInfo.getUserId();
        params.put("user", userId);
        params.put("simid", deviceInfo.getSubscriberId());
        params.put("deviceid", deviceInfo.getDeviceId());
        log("------3-----mAsyncHttp:USER:" + userId);
        RequestParams requestParams = new RequestParams(params);

        httpClient = new AsyncHttpClient();
        // loopj's client takes no JVM proxy setting: the one the app's other requests use is handed on
        if (System.getProperty("http.proxyHost") != null)
            httpClient.setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
        httpClient.post("http://push.example/push/webServer/userPushService", requestParams, new PushResponseHandler(this));

    }

    // Skips the request while the last one is still within the interval
    public void handleIntent(Intent intent) {
        try {
            long currentInterval;
            long lastTime = getLastMessageTime();
            long time = System.currentTimeMillis(); // 当前时间
            currentInterval = getInterval();
            log("------1-22--time=" + (time - lastTime) / 1000 + " i=" + currentInterval / 1000);

            String action = null;
            if (intent != null)
                action = intent.getAction();
            if (intent != null && action != null && action.equals("android.intent.action.BOOT_COMPLETED")) {
                if (Math.abs(time - lastTime) <= Math.min(getInterval(), 7200 * 1000)) {
                    log("------return!1!---BOOT_COMPLETED");
                    return;
                }
            } else if (lastTime != -1 && Math.abs(time - lastTime) < getInterval()) {
                log("------return!2!---time");
                return;
            }
            if (lastTime == -1) {
                log("------1-3---lastTime:" + lastTime);
                setInterval(this, 7200 * 1000);
            }

            setLastMessageTime(time);

            requestUserPush();

        } catch (Exception e) {
            log("------Exception-1----" + e);
        }
    }

    /**
     * push的log开关
     */
    public static boolean isPushLogEnabled() {
        return ReadingJoyApp.iydSysConfig.getBoolean("RJ_PushLogStatus", true);
    }

    final long getInterval() {
        return this.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getLong("interval", 7200000L);
    }

    final void setInterval(Context context, long interval) {
        SharedPreferences sp = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("interval", interval);
        editor.commit();
        log(">>>1>setInterval():" + interval);
    }

    private long getLastMessageTime() {
        return this.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getLong("getMessageTime", -1);
    }

    private void setLastMessageTime(long time) {
        log(">>>2>setMessageTime():" + time);
        SharedPreferences sp = this.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("getMessageTime", time);
        editor.commit();
    }

    final void scheduleAlarm() {
        PendingIntent pi = createAlarmIntent();

        long interval = getInterval();

        log(">>>3>setAlarm():interval=" + interval);
        long triggerAtTime = System.currentTimeMillis() + interval;
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, interval, pi);
    }

    private PendingIntent createAlarmIntent() {
        Intent i = new Intent(this, PushService.class);
        i.setAction("ALARM_TIMEOUT_ACTION");
        return PendingIntent.getService(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
