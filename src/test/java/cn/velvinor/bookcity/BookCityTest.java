package cn.velvinor.bookcity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.pay.PayInfo;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.sync.ReadingRecordDao;
import cn.velvinor.recharge.RechargeActivity;
import cn.velvinor.service.pushmgr.SecondPageData;

import com.sun.net.httpserver.HttpServer;
import com.velvinor.reader.ReadingJoySWSW.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Book city screens and stores: the pushed second page, the login-fail page, launch picture, pay sheet, records. */
@RunWith(RobolectricTestRunner.class)
public class BookCityTest {

	@Before
	public void storage() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	@Test
	public void secondPageLoadsAndUserState2ShowsTheLoginFailPage() {
		MainTab tab = Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 1)
				.putExtra("TAG_SECOND_PAGE", 0).putExtra("DATA_SECOND_PAGE", new SecondPageData("http://s.bookapp.example/topic"))).setup().get();
		BaseWebFragment page = (BaseWebFragment) tab.getFragment("fragment_simplecommon");
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("http://s.bookapp.example/topic"));

		ReadingJoyApp.getInstance().setUserState(2);
		shadowOf(Looper.getMainLooper()).idle();
		LoginFailFragment fail = (LoginFailFragment) tab.getFragment("simple_common_fragment");
		assertTrue(shadowOf(fail.webView).getLastLoadedUrl().startsWith("http://portal.example/mobile/reader/bs/account/login/fail"));
		ReadingJoyApp.getInstance().setUserState(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchPictureIsFetchedFromTheServerAndShownInItsWindow() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = ("{\"flag\":1,\"list\":[{\"startDate\":\"2000-01-01 00:00:00\",\"endDate\":\"2099-01-01 00:00:00\","
				+ "\"format\":\"png\",\"data\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}]}").getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> { ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			new File(LaunchPicManager.picPath).getParentFile().mkdirs();
			new LaunchPicTask().run();
			for (int i = 0; i < 100 && !new File(LaunchPicManager.picPath).exists(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
		assertTrue(LaunchPicManager.shouldShowLaunchPic(RuntimeEnvironment.getApplication()));
		assertFalse(LaunchPicManager.isGif());
		assertNotNull(LaunchPicManager.loadLaunchPic());
		assertFalse(LaunchPicManager.shouldShowToday(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void paySheetWithTooFewPointsGoesToRechargeAndStaysUnpaid() {
		PayInfo info = new PayInfo();
		info.bookId = "b9";
		Intent open = new Intent().putExtra("flag", 0).putExtra("point", "100").putExtra("remain", "10")
				.putExtra("bookname", "书").putExtra("data", "{}").putExtra("BookDownloadPayInfo", info);
		downloadDialog sheet = Robolectric.buildActivity(downloadDialog.class, open).setup().get();
		sheet.findViewById(R.id.pay_button).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sheet.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertNotEquals("action.cn.iyd.swsw.pay", sent.getAction());
		}
	}

	@Test
	public void readingRecordsKeepTheLatestFifty() {
		ReadingRecordManager records = ReadingRecordManager.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 52; i++) {
			BookListItem item = new BookListItem();
			item.bookId = "r" + i;
			item.name = "book " + i;
			records.saveRecord(item);
		}
		assertEquals(50, ReadingRecordDao.getInstance().getCount());
		assertTrue(ReadingRecordDao.getInstance().containsBook("r51"));
		assertFalse(ReadingRecordDao.getInstance().containsBook("r0"));
	}
}
