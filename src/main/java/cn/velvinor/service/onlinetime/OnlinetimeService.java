/*
 * Android service that tracks online time. onCreate builds the HTTP requester around the handler
 * and starts one check thread, and onDestroy interrupts that thread. Pings that fail or cannot be
 * sent are kept as millisecond timestamps, one per line, in a text file under the storage root's
 * .iydsys/log/onlineTimeSWSW folder. Before a later ping that text is zipped and uploaded, and a
 * finished upload empties the folder. The thread, the handler and the upload callback all reach
 * this state through package-level fields and methods.
 */
package cn.velvinor.service.onlinetime;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.IydApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlinetimeService extends Service {

	/**
	 * Replies to the ping come back as handler messages with what set to 137, because the
	 * requester is built with the handler.
	 */
	HttpRequester statsRequester;
	private OnlineCheckThread checkThread;
	/**
	 * Created along with the service object, so it uses the looper of the thread that constructs
	 * the service, and messages 137 and 138 are handled there.
	 */
	Handler handler = new OnlinetimeHandler(this);

	/**
	 * 判断是否是自己的进程在前台
	 * 
	 * @param baseapp
	 * @return 自己的包名位于任务栈顶时为 true
	 */
	protected static boolean isAppOnTop(IydApp baseapp) {
		boolean isTop = false;
		final String packagename = baseapp.getPackageName();
		ActivityManager mActivityManager = (ActivityManager) baseapp.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is requested. An empty list leaves the result false.
        List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(1); 
        // 应用程序位于堆栈的顶层 
        if (taskList.size()>0) { 
   	    	//如果是自己的包名
        	log("---------------包名-----------"+taskList.get(0).topActivity.getPackageName()); 
        	if (packagename.equals(taskList.get(0).topActivity.getPackageName())) { 
            	isTop = true;
    		}
        } 
		return isTop;
	}
	
	/**
	 * 添加内容到文件
	 * 
	 * @param content
	 * @param path
	 */
	public static void appendToFile(String content, String path){
		File file = new File(path);
		try {
			// The whole missing folder chain is created first, because FileOutputStream cannot
			// create directories.
			if(!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			// The file is opened in append mode, so each call adds text to the end in UTF-8. An
			// IOException is caught and dropped, so the caller cannot tell whether the write
			// happened.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")); 
			try {
				out.write(content);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * 判断是否开启了锁屏或者屏幕是黑的
	 * 
	 * @param baseapp
	 * @return 锁屏或屏幕是黑的时为 true
	 */
	static boolean isLockedOrScreenOff(IydApp baseapp) {
		boolean isLocked = false;
		KeyguardManager keyguardManager = (KeyguardManager) baseapp.getSystemService(Context.KEYGUARD_SERVICE);
		isLocked = keyguardManager.inKeyguardRestrictedInputMode();
		// A shown keyguard counts as locked at once. The screen is checked only when there is no
		// keyguard, so a dark but unlocked screen also returns true.
		if (isLocked == false) {
			log("未锁屏");
			PowerManager pManager = (PowerManager) baseapp.getSystemService(Context.POWER_SERVICE);
			if (pManager.isScreenOn() == false) {
				log("未锁屏，但是屏幕是黑的");
				isLocked = true;
			}
		} else {
			log("锁屏");
		}
		return isLocked;
	}

	public static void startOnlineTimeService(Context context) {
		// Any exception from starting the service is caught and dropped, so this helper never
		// throws. The stop helper below does the same.
		try {
			log("在线统计服务开启");
			context.startService(new Intent(context, OnlinetimeService.class));
		} catch (Exception e) {
		}
	}

	public static void stopOnlineTimeService(Context context) {
		try {
			log("在线统计服务结束");
			context.stopService(new Intent(context, OnlinetimeService.class));
		} catch (Exception e) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log("-----0-----oncreate");
		// The requester must exist before the thread starts, because the thread's first pass may
		// call it straight away.
		statsRequester = new HttpRequester(getApplication(), handler);
		// Started only here, so there is one thread per service instance. Further startService
		// calls do not add another, and onDestroy stops it.
		checkThread = new OnlineCheckThread(this);
		checkThread.start();
	}

	@Override
	public void onDestroy() {
		// The interrupt wakes the thread if it is sleeping, and the InterruptedException ends its
		// loop.
		checkThread.interrupt();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 打印log（已关闭，不输出）
	 * 
	 * @param content
	 */
	public static void log(String content) {
	}

	/**
	 * 判断是否有离线log
	 */
	final boolean hasOfflineLog(){
		// Only the text log is checked here. A zip left over from an earlier attempt does not
		// count.
		if (new File(DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp) + "/.iydsys/log/onlineTimeSWSW/outLine_Log.txt").exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * 删除log
	 */
	final void deleteLocalLogs(){
		File f=new File(DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp) +"/.iydsys/log/onlineTimeSWSW/");
		// Every file in the folder is deleted, including the text log and the zip, so the next
		// offline period starts a new text file.
		File[] ff = f.listFiles();
		for (int i = 0; i < ff.length; i++) {
			ff[i].delete();
		}
		log("本地log文件删除");
	}
	
	/**
	 * 获取当前Unix时间戳  ms为单位
	 * 
	 * @return 当前时间（毫秒）
	 */
	private Long getCurrentTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * 保存离线log
	 */
	final void saveOfflineLog(){
		long time = getCurrentTime();
		// Each call adds one line holding the current System.currentTimeMillis() value.
		String line = time + "\n";
		appendToFile(line, DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp) + "/.iydsys/log/onlineTimeSWSW/outLine_Log.txt");
		log("后台文件写入" + line);
	}
	
	/**
	 * 压缩离线log
	 */
	public void zipOfflineLog(){
		String zipFile = DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp) + "/.iydsys/log/onlineTimeSWSW/outLine_Log.zip";
		File oldZip = new File(zipFile);
		// Any earlier archive is removed first, so the new zip holds only the current text log.
		if(oldZip.exists())
			oldZip.delete();
		File file = new File(DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp) + "/.iydsys/log/onlineTimeSWSW/outLine_Log.txt");
		try {
			// Errors are printed and otherwise ignored. If no zip was made, uploadOfflineLog finds
			// no archive and sends nothing.
			FileUtils.zipFile(file, zipFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传离线log
	 */
	public void uploadOfflineLog() {
		Map<String, Object> params = new HashMap<String, Object>();
		String zipFile = DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp) + "/.iydsys/log/onlineTimeSWSW/outLine_Log.zip";
		File file = new File(zipFile);
		String logurl = "http://stats.example/mobile/reader/bs/online/time"; // 日志地址
		// The upload is submitted only if the zip exists. LogUploadCallback gets the outcome and
		// deletes the local logs on success.
		if (file.exists()) {
			// The archive is passed by its path under the key upload. It is not read here.
			params.put("upload", DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp) + "/.iydsys/log/onlineTimeSWSW/outLine_Log.zip");
			DownloadManager.getInstance(ReadingJoyApp.iydSysApp).submit(
					12, params,
					logurl, ServiceRequests.buildMapParams(""),
					new LogUploadCallback(this));
		}
	}
}
