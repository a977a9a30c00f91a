package cn.velvinor.knowledge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.DeviceInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The offline download service, started at its configured time: it fetches the lists, prefetches each item and notifies. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeOfflineDownloadTest {

	@Test
	public void prefetchesTheListedItemsAndNotifies() throws Exception {
		final String item = "{\"id\":\"k1\",\"content\":\"c\",\"userId\":\"u1\",\"imgUrl\":\"http://k.example/i.png\","
				+ "\"epubUrl\":\"http://k.example/k1.epub\",\"sourceUrl\":\"\",\"publish\":1,\"open\":1,\"userLogo\":\"http://k.example/u.png\","
				+ "\"nickName\":\"n\",\"cdate\":\"2026-01-01 10:00:00\",\"title\":\"t\",\"richText\":\"\",\"packageSize\":\"1\",\"sortList\":[]}";
		final List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().getPath());
			byte[] body = ex.getRequestURI().getPath().startsWith("/mobile") ? ("{\"flag\":1,\"list\":[" + item + "]}").getBytes("UTF-8") : "data".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(DeviceInfo.getStorageDir(RuntimeEnvironment.getApplication()), 100000, 50000, 50000);
			ReadingJoyApp.iydSysConfig.putBoolean("offline", true);
			ReadingJoyApp.iydSysConfig.putBoolean("mobilenetwork", true);
			ReadingJoyApp.iydSysConfig.putString("offlinedownloadtime", new SimpleDateFormat("HH:mm").format(new Date()));
			Robolectric.buildService(KnowledgeOfflineDownload.class).create();
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			assertNotNull(shadowOf(nm).getNotification(369));
			for (int i = 0; i < 200 && !requests.contains("/k1.epub"); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(requests.toString() + shadowOf(nm).getNotification(369).tickerText, requests.contains("/k1.epub"));
			assertTrue(requests.contains("/i.png"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
