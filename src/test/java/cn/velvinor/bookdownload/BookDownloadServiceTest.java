package cn.velvinor.bookdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.velvinor.dlwholebook.dlwholebookActivity;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.recharge.RechargeActivityQuick;
import cn.velvinor.user.UserSession;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BookDownloadService against a store server on 127.0.0.1, reached through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadServiceTest {
	private static final String BOOK = "{\"tag\":41,\"book\":{\"bookName\":\"测试书\",\"bookAuthor\":\"作者\",\"bookID\":\"b1\","
			+ "\"bookCategory\":\"都市\",\"summary\":\"s\",\"starLevel\":3,\"previewUrl\":\"\",\"updateTime\":\"\",\"copyRight\":\"\","
			+ "\"incipit\":\"\",\"commentSize\":\"0\",\"packSum\":\"1\",\"ticketsNum\":0,\"status\":\"1\",\"bookRecommendID\":\"\","
			+ "\"comments\":[]},\"similarRecommBook\":[],\"specialSubject\":[]}";
	private HttpServer server;
	private String orderAnswer;
	private String bookId;
	private final CountDownLatch zipGate = new CountDownLatch(1);
	private final List<Integer> statuses = new ArrayList<Integer>();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body;
				if (ex.getRequestURI().getPath().endsWith(".zip")) {
					try {
						zipGate.await();
					} catch (InterruptedException e) {
					}
					body = zip();
				} else {
					body = (BOOK.replace("b1", bookId) + orderAnswer).getBytes("UTF-8");
				}
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getIntExtra("status", -1));
			}
		}, new IntentFilter("action.cn.iyd.swsw.book.download"), Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static byte[] zip() throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(buf);
		z.putNextEntry(new ZipEntry("bookinfo.txt"));
		z.write("{\"bookName\":\"测试书\",\"bookID\":\"b1\",\"bookAuthor\":\"作者\",\"status\":\"1\"}".getBytes("UTF-8"));
		z.putNextEntry(new ZipEntry("1.txt"));
		z.write("第一章 正文".getBytes("UTF-8"));
		z.close();
		return buf.toByteArray();
	}

	private void start(String id, String pop, String extra) {
		bookId = id;
		orderAnswer = "{\"tag\":192,\"pop\":\"" + pop + "\",\"msg\":\"m\",\"flag\":1" + extra
				+ ",\"orders\":[{\"id\":\"o1\",\"bookName\":\"测试书\",\"urls\":[\"http://dl.bookapp.example/" + id + ".zip\"]}]}";
		Intent intent = new Intent(app, BookDownloadService.class).putExtra("bookid", id).putExtra("mIsAllChapterDownload", false)
				.putExtra("isDownloadCurChapter", false);
		Robolectric.buildService(BookDownloadService.class, intent).create().startCommand(0, 1);
	}

	private void waitFor(int status) throws InterruptedException {
		for (int i = 0; i < 300 && !statuses.contains(status); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("status " + status + " in " + statuses, statuses.contains(status));
	}

	@Test
	public void freeBookIsDownloadedAndSavedToTheShelf() throws Exception {
		zipGate.countDown();
		start("b1", "dldirect", "");
		waitFor(0);
		assertEquals(4, (int) statuses.get(0));
		assertTrue(statuses.indexOf(15) < statuses.indexOf(0));
		assertNotNull(new BookDao().queryBook(app, "b1", UserSession.getUSER()));
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		start("b2", "dldirect", "");
		waitFor(4);
		app.sendBroadcast(new Intent("action.cn.iyd.swsw.book.download").setPackage(app.getPackageName())
				.putExtra("bookId", "b2").putExtra("status", 11));
		shadowOf(Looper.getMainLooper()).idle();
		zipGate.countDown();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(statuses.contains(0));
		assertFalse(statuses.contains(1));
		assertNull(new BookDao().queryBook(app, "b2", UserSession.getUSER()));
	}

	@Test
	public void paidChapterOpensThePaySheetAndStaysUnpaid() throws Exception {
		zipGate.countDown();
		start("b3", "payconfirm", ",\"rechareInfo\":{\"productList\":{\"billingInfo\":[{\"product\":[{\"notice\":\"n\"}]}]}}");
		Intent pay = null;
		for (int i = 0; i < 300 && pay == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			pay = shadowOf(app).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertEquals(RechargeActivityQuick.class.getName(), pay.getComponent().getClassName());
		assertEquals("o1", pay.getStringExtra("orderid"));
		assertFalse(Robolectric.buildActivity(RechargeActivityQuick.class, pay).setup().get().isFinishing());
		assertFalse(statuses.contains(0));
		assertNull(new BookDao().queryBook(app, "b3", UserSession.getUSER()));
	}

	@Test
	public void wholeBookScreenStartsTheServiceOnceForABook() {
		Intent intent = new Intent(app, dlwholebookActivity.class).putExtra("bookId", "w1");
		Robolectric.buildActivity(dlwholebookActivity.class, intent).setup();
		Intent service = nextDownloadService();
		assertEquals("w1", service.getStringExtra("bookid"));
		assertTrue(service.getBooleanExtra("mIsAllChapterDownload", false));

		BookDownLoadUtil.setDownloading("w1", true);
		Robolectric.buildActivity(dlwholebookActivity.class, intent).setup();
		assertNull(nextDownloadService());
	}

	@Test
	public void wholeBookScreenWithNoBookIdSaysSoAndCloses() {
		dlwholebookActivity screen = Robolectric.buildActivity(dlwholebookActivity.class, new Intent(app, dlwholebookActivity.class).putExtra("bookId", "")).setup().get();
		assertEquals(app.getString(cn.velvinor.R.string.book_dl_invalid), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// and downloads nothing
		assertNull(nextDownloadService());
		assertTrue(screen.isFinishing());
	}

	/** The next start of BookDownloadService; the base screen also starts the push service. */
	private Intent nextDownloadService() {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null
				&& !BookDownloadService.class.getName().equals(i.getComponent().getClassName())) {
		}
		return i;
	}
}
