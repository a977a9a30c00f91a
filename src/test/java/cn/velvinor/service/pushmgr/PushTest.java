package cn.velvinor.service.pushmgr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.onlinetime.OnlinetimeService;
import cn.velvinor.service.xingepush.MessageReceiver;
import cn.velvinor.ui.schedule.BootReceiver;
import cn.velvinor.ui.schedule.SchduleTaskReceiver;
import cn.velvinor.ui.schedule.ScheduleTaskResoponseActivity;
import cn.velvinor.ui.schedule.ScheduleTaskUtil;
import cn.velvinor.service.iydsys.DeviceInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.service.XGPushService;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push, XG, online time and schedule; the app's HttpRequester reaches a 127.0.0.1 server as its HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	final List<String> requests = new CopyOnWriteArrayList<String>();
	HttpServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				requests.add(ex.getRequestURI().toString());
				if (ex.getRequestURI().toString().endsWith(".apk")) {
					byte[] body = "apk bytes".getBytes("UTF-8");
					ex.sendResponseHeaders(200, body.length);
					ex.getResponseBody().write(body);
				} else {
					ex.sendResponseHeaders(500, -1);
				}
				ex.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	Intent startedService(Class c) {
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (c.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	Intent lastBroadcastTo(Class c) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).getComponent() != null && c.getName().equals(sent.get(i).getComponent().getClassName())) {
				return sent.get(i);
			}
		}
		return null;
	}

	void appInFront(boolean front) {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(front ? app.getPackageName() : "other.app", "Top");
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	@Test
	public void pushServerMessageBecomesANotificationThatOpensTheTab() throws Exception {
		assertNotNull("XG registration from ReadingJoyApp", startedService(XGPushService.class));
		new PushServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent start = startedService(PushService.class);
		PushService service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		// The service asked the push server now (the request itself goes through loopj, which takes no proxy).
		assertTrue(service.getSharedPreferences("pushservice", 0).getLong("getMessageTime", -1) > 0);
		// The push server's answer, as loopj hands it to the service's handler.
		String answer = "{\"flag\":1,\"interval_second\":600,\"list\":[{\"msgId\":\"m1\",\"noti_mode\":\"statusbar\",\"ct_hdlr\":\"h\","
				+ "\"content\":\"[{\\\"type\\\":14,\\\"screen\\\":\\\"knowledge\\\"}]\",\"msgIcon\":\"\",\"smallIcon\":\"none\","
				+ "\"aps\":{\"alert\":{\"action_loc_key\":\"新知识\",\"loc_key\":\"来看看\"}}}]}";
		new PushResponseHandler(service).onSuccess(200, null, answer.getBytes("UTF-8"));
		Intent toClient = lastBroadcastTo(ClientPushReceiver.class);
		new ClientPushReceiver().onReceive(app, toClient);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		new PushNotificationReceiver().onReceive(app, tap);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainTab.class.getName(), opened.getComponent().getClassName());
		assertEquals(6, opened.getIntExtra("TAG_TAB", -1));

		// The same push without a smallIcon still shows its notification.
		nm.cancelAll();
		toClient.removeExtra("smallIcon");
		new ClientPushReceiver().onReceive(app, toClient);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void pushedDownloadIsFetchedAndReported() throws Exception {
		Intent push = new Intent(app, ClientPushReceiver.class);
		push.putExtra("msgId", "m2");
		push.putExtra("msg", "[{\"type\":102,\"visable\":false,\"url\":\"http://dl.example/app.apk\",\"action\":\"download\"}]");
		push.putExtra("alerttitle", "新版");
		new ClientPushReceiver().onReceive(app, push);
		File apk = new File(PushDownloader.DOWNLOAD_DIR + "app.apk");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(nm).getNotification(200) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(apk.exists());
		assertEquals("新版下载成功", shadowOf(shadowOf(nm).getNotification(200)).getContentTitle());
	}

	@Test
	public void xgMessageIsPassedToClientPushReceiver() {
		Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
		push.putExtra("content", "{\"flag\":1,\"interval_second\":600,\"list\":[{\"msgId\":\"7\",\"noti_mode\":\"1\","
				+ "\"ct_hdlr\":\"open_tab\",\"content\":\"hello\"}]}");
		new MessageReceiver().onReceive(app, push);
		Intent forwarded = lastBroadcastTo(ClientPushReceiver.class);
		assertEquals("7", forwarded.getStringExtra("msgId"));
		assertEquals("hello", forwarded.getStringExtra("msg"));
	}

	@Test
	public void onlineTimePingsWhileInFrontAndQueuesAFailedPing() throws Exception {
		appInFront(true);
		List<Thread> before = onlineCheckThreads();
		org.robolectric.android.controller.ServiceController<OnlinetimeService> service = Robolectric.buildService(OnlinetimeService.class).create();
		File queued = new File(DeviceInfo.getStorageRoot(app) + "/.iydsys/log/onlineTimeSWSW/outLine_Log.txt");
		for (int i = 0; i < 100 && !queued.exists(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(requests.toString(), requests.toString().contains("ping.online"));
		assertTrue(queued.exists());
		// stopping the service ends its check thread
		List<Thread> started = onlineCheckThreads();
		started.removeAll(before);
		assertEquals(1, started.size());
		service.destroy();
		started.get(0).join(5000);
		assertFalse(started.get(0).isAlive());
	}

	static List<Thread> onlineCheckThreads() {
		List<Thread> found = new java.util.ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("cn.velvinor.service.onlinetime.OnlineCheckThread") && t.isAlive()) {
				found.add(t);
			}
		}
		return found;
	}

	@Test
	public void scheduleAlarmShowsTheRedPacketInBackgroundAndIsSetAgainAfterBoot() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduleTaskUtil.startScheduleTask(app, 60);
		Intent fired = shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(SchduleTaskReceiver.class.getName(), fired.getComponent().getClassName());

		appInFront(false);
		new SchduleTaskReceiver().onReceive(app, fired);
		assertEquals(ScheduleTaskResoponseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// the keyguard is off for the prompt and on again once the prompt is gone
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		assertFalse(shadowOf(keyguard).isEnabled());
		Robolectric.buildActivity(ScheduleTaskResoponseActivity.class).setup().destroy();
		assertTrue(shadowOf(keyguard).isEnabled());

		ScheduleTaskUtil.stopScheduleTask(app);
		assertNull(shadowOf(am).peekNextScheduledAlarm());
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNotNull(shadowOf(am).peekNextScheduledAlarm());
	}
}
