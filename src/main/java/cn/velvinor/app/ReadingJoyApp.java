/*
 * Application class whose onCreate publishes itself, the system app and the preference store
 * through statics, then sets up logging, the image loader, push registration and the WXAPI. The
 * user state lives in the private dialog_msg preferences, and each change is broadcast so open
 * activities can show or hide the login-fail page. SDK calls run on a new thread per call and
 * reply through a Handler. Three lazily made single-thread executors run other work one task at a
 * time each.
 */
package cn.velvinor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.velvinor.service.iydsys.IydApp;
import cn.velvinor.service.iydsys.PreferenceStore;
import cn.velvinor.service.log.LogCollector;
import cn.velvinor.service.log.LogHelper;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.service.xingepush.PushRegistrar;
import cn.velvinor.user.UserSession;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadingJoyApp extends IydApp {

	/**
	 * Set in onCreate; code that reads these statics earlier sees null.
	 */
	public static IydApp iydSysApp;
	public static PreferenceStore iydSysConfig;

	public static boolean isLogEnabled = true;
	public static boolean isDebugEnabled = true;

	private ExecutorService executor1 = null;
	private ExecutorService executor2 = null;
	private ExecutorService executor3 = null;

	private static ReadingJoyApp instance2;
	public static LogHelper logHelper;

	/** 寄出SDKThread的Handler */
	static Handler messageHandler = new MessageHandler();
	private static UpdateMgr mUpdateMgr;

	/** 专门处理发送到SDK消息的线程 */
	static void invokeSdk(HashMap map, Action action, Handler h) {
		// A new thread starts on each call; nothing limits how many run at once.
		SdkInvokeThread sdkInvokeThread = new SdkInvokeThread(action, map, h);
		sdkInvokeThread.start();
	}

	private void saveUserState(int state) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"dialog_msg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("user_state", state);
		// commit() writes synchronously, so a getUserState call right after returns the new value.
		editor.commit();
	}

	/**
	 * 用户变换时，把这个值按照定义更新从这里更新
	 * 
	 * @param state
	 */
	public void setUserState(int state) {
		saveUserState(state);
		Intent broadcastIntent = new Intent();
		broadcastIntent.setPackage(this.getPackageName());
		broadcastIntent.setAction(IydBaseActivity.ACTION_USER_STATE_CHANGE);
		// The broadcast goes out after the save, so receivers that call getUserState see the new
		// state; setPackage limits it to this app.
		sendBroadcast(broadcastIntent);
	}

	public static ReadingJoyApp getInstance() {
		return instance2;
	}

	public static synchronized UpdateMgr getUpdateMgr() {
		// Returns null until onCreate has set iydSysApp; after that, the first call creates the
		// manager once.
		if (mUpdateMgr == null && iydSysApp != null) {
			mUpdateMgr = UpdateMgr.getInstance(iydSysApp);
		}
		return mUpdateMgr;
	}

	/**
	 * 请求accessToken需要的参数
	 */
	public static void requestAccessToken() {
		HashMap mapTokenParament = new HashMap();
		final String USER = UserSession.getUSER();
		// The user id serves as uid and nickname, and with a fixed domain appended it serves as
		// the account.
		final String ACCOUNT = USER + "@obletec.com";
		mapTokenParament.put("uid", USER);
		mapTokenParament.put("account", ACCOUNT);
		mapTokenParament.put("nickname", USER);
		invokeSdk(mapTokenParament, Action.access_token, messageHandler);
	}

	public static void clearSsoAuth() {
		ObleTec.getInstance().clearSSOAuthenticationInfo();
	}

	public int getScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		((WindowManager) this.getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度（像素）
	}

	public int getUserState() {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"dialog_msg", Context.MODE_PRIVATE);
		// A state never saved reads as 1.
		return sharedPreferences.getInt("user_state", 1);
	}

	public ExecutorService getExecutor1() {
		if (this.executor1 == null) {
			executor1 = Executors.newSingleThreadExecutor();
		}
		// A shut-down executor is replaced by a new one that accepts tasks; tasks on it run one at
		// a time in the order they were submitted.
		if (executor1.isShutdown()) {
			executor1 = null;
			executor1 = Executors.newSingleThreadExecutor();
		}
		return executor1;
	}

	public ExecutorService getExecutor2() {
		if (this.executor2 == null) {
			executor2 = Executors.newSingleThreadExecutor();
		}
		if (executor2.isShutdown()) {
			executor2 = null;
			executor2 = Executors.newSingleThreadExecutor();
		}
		return executor2;
	}

	public ExecutorService getExecutor3() {
		if (this.executor3 == null) {
			executor3 = Executors.newSingleThreadExecutor();
		}
		if (executor3.isShutdown()) {
			executor3 = null;
			executor3 = Executors.newSingleThreadExecutor();
		}
		return executor3;
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		// The same default-configuration reset as in IydBaseActivity, applied to the application's
		// resources on each call.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		return resources;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance2 = this;
		iydSysApp = IydApp.instance;
		iydSysConfig = IydApp.prefsStore;
		logHelper = new LogHelper(this);
		LogHelper.setLogModule(logHelper.getConfig("logmodule"));
		LogCollector.getInstance().init(this);
		initImageLoader(this);
		PushRegistrar.register(getApplicationContext());

		// 注册微信
		WXAPIFactory.createWXAPI(iydSysApp, "YOUR_WEIXIN_APP_ID", true)
				.registerApp("YOUR_WEIXIN_APP_ID");

	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new FileImageDownloader(context)).build();
		ImageLoader.getInstance().init(config);
	}
	
	public int dpToPx(float dp) {
		DisplayMetrics Metrics = getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dp * Metrics.density + 0.5f);
	}
}
