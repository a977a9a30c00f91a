package cn.velvinor.cmreadbookdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.cmreadbookdownload.cmreadbookpayer.CMSubscribeActivity;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.knowledge.WebTabsTest;
import cn.velvinor.maintab.nav.MainTabSwitcher;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.webapi.BridgeTest;
import cn.velvinor.user.UserSession;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.util.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import example.appserver.AppServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** CM books: the download service and the order page, against a store and SDK server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class CMBookDownloadTest {
	private HttpServer server;
	private final List<String> asked = new ArrayList<String>();
	private final List<Intent> sent = new ArrayList<Intent>();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				asked.add(path);
				String body = "{}";
				if (path.endsWith("/5.8")) {
					body = "{\"book\":{\"book_name\":\"移动书\",\"author_name\":\"作者\",\"book_id\":\"cb1\",\"category_name\":\"c\","
							+ "\"book_summary\":\"\",\"book_pic_url\":\"\",\"book_up_date\":\"\",\"copyRight\":\"\",\"book_incipit\":\"\","
							+ "\"comment_count\":\"0\",\"ticket_count\":0,\"book_is_finish\":\"0\",\"category_id\":\"1\"},\"similarRecommBook\":[]}";
				} else if (path.endsWith("/authenticate4")) {
					body = "{\"access_token\":\"t1\",\"e_c\":\"ek\",\"tokenId\":\"tid\"}";
				} else if (path.endsWith("/downloadContent")) {
					ex.getResponseHeaders().add("result-code", "0");
					body = "{\"transactionId\":\"tx\",\"url\":\"http://dl.cm.example/42.meb\",\"size\":4,\"mimeType\":\"meb\"}";
				} else if (path.endsWith("/getChapterInfo")) {
					ex.getResponseHeaders().add("result-code", "0");
					body = "{\"chapterId\":\"7\",\"chapterName\":\"第七章\",\"orderNum\":6,\"content\":\"正文\"}";
				}
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		server.start();
		String port = String.valueOf(server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		ServerConfig.setServerUrl("http://127.0.0.1:" + port + "/sdkapi");
		ObleTec.getInstance().clearSSOAuthenticationInfo();
		UserSession.setUser("u1");
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add(intent);
			}
		};
		IntentFilter filter = new IntentFilter("action.cn.iyd.swsw.book.download");
		filter.addAction("action.cn.iyd.swsw.cmChapter");
		app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** Points the app and the SDK at the server stand-in in place of this class's server. */
	private void useAppServer() throws Exception {
		server.stop(0);
		server = AppServer.start(new File("stubs/example/appserver/data"));
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		ServerConfig.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/sdkapi");
	}

	/** Hands the book city page's call to its bridge and runs the CM service it starts until the status comes. */
	private MainTab fromThePage(String func, String data, int status) throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		MainTab tab = Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 2)).setup().get();
		WebView web = WebTabsTest.findWebView(MainTabSwitcher.getInstance().getCurrentView().getView());
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"" + func + "\",\"data\":" + data + ",\"ref\":\"r\"}", "1");
		Intent start;
		while (!CMBookDownloadService.class.getName().equals((start = shadowOf(tab).getNextStartedService()).getComponent().getClassName())) {
		}
		sent.clear();
		Robolectric.buildService(CMBookDownloadService.class, start).create().startCommand(0, 1);
		for (int i = 0; i < 300 && !sawStatus(status); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return tab;
	}

	private static String pageText(Intent reader) {
		return Robolectric.buildActivity(ReaderActivity.class, reader).setup().get().getBookView().getPageText();
	}

	private boolean sawStatus(int status) {
		for (Intent i : sent) {
			if (i.getIntExtra("status", -1) == status) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void chapterIsFetchedThroughTheSdkAfterSignIn() throws Exception {
		Intent intent = new Intent(app, CMBookDownloadService.class).putExtra("bookId", "cb1").putExtra("cmBookId", "42")
				.putExtra("chapterId", "c7").putExtra("cmChapterId", "7");
		Robolectric.buildService(CMBookDownloadService.class, intent).create().startCommand(0, 1);
		for (int i = 0; i < 300 && !sawStatus(15); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(asked.toString(), sawStatus(15));
		assertTrue(asked.get(0).endsWith("/5.8"));
		assertTrue(asked.indexOf("/sdkapi/authenticate4") < asked.indexOf("/sdkapi/getChapterInfo"));
		assertEquals("t1", ObleTec.mSDK_access_token);
	}

	@Test
	public void wholeBookContentIsDownloadedFromTheUrlTheSdkGives() throws Exception {
		Intent intent = new Intent(app, CMBookDownloadService.class).putExtra("bookId", "cb2").putExtra("cmBookId", "42")
				.putExtra("isDownloadAllChapter", true);
		Robolectric.buildService(CMBookDownloadService.class, intent).create().startCommand(0, 1);
		for (int i = 0; i < 300 && !sawStatus(15); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(asked.toString(), asked.indexOf("/sdkapi/downloadContent") < asked.indexOf("/42.meb"));
		assertTrue(sawStatus(4));
		// The file arrived whole: the download's end reaches the service, which hands it to the saver.
		assertTrue(sawStatus(15));
		// It is no .meb book: the save fails and ends in the failure status.
		for (int i = 0; i < 100 && !sawStatus(1); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(sawStatus(1));
	}

	@Test
	public void chapterReadFromThePageIsDownloadedSavedAndOpensWithItsText() throws Exception {
		useAppServer();
		MainTab tab = fromThePage("obletec_chapter_read", "{\"bookId\":\"10001\",\"chapterId\":\"2\",\"jidiBookId\":\"10001\","
				+ "\"jidiChapterId\":\"2\",\"position\":\"chapterList\",\"ref\":\"r\",\"chapterOrder\":0}", 0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent reader;
		while ((reader = shadowOf(tab).getNextStartedActivity()) != null
				&& !ReaderActivity.class.getName().equals(reader.getComponent().getClassName())) {
		}
		assertTrue(sawStatus(0));
		assertEquals("2", reader.getStringExtra("chapterid"));
		assertTrue(pageText(reader).startsWith("第二章 茶馆"));
	}

	@Test
	public void wholeCmBooksFromThePageLandOnTheShelfAndOpenWithTheirText() throws Exception {
		useAppServer();
		// The second book's page key has the same key id as the first's; the first is finished.
		for (String[] book : new String[][] { { "10001", "第一章 雨夜", BookTransformer.ENDED_FLAG }, { "10002", "第一章 信号", BookTransformer.SERIALIZED_FLAG } }) {
			fromThePage("obletec_download_all_chapters", "{\"bookId\":\"" + book[0] + "\",\"jidiBookId\":\"" + book[0] + "\"}", 15);
			BookListItem row = null;
			for (int i = 0; i < 300 && (row == null || "save".equals(row.url)); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
				row = new BookDao().queryBook(app, book[0], UserSession.getUSER());
			}
			assertEquals(book[2], row.bookStatus);
			// The save's success (status 0) is broadcast after the download's progress (status 2).
			for (int i = 0; i < 100 && !sawStatus(0); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			List<Integer> statuses = new ArrayList<Integer>();
			for (Intent i : sent) {
				statuses.add(i.getIntExtra("status", -1));
			}
			assertTrue(statuses.toString(), statuses.contains(2) && statuses.lastIndexOf(0) > statuses.lastIndexOf(2));
			android.app.Activity shelf = Robolectric.buildActivity(android.app.Activity.class).setup().get();
			new BookReadManager(shelf, 0).startReader(row.url, row.name, book[0], "1");
			assertTrue(pageText(shadowOf(shelf).getNextStartedActivity()).startsWith(book[1]));
		}
	}

	@Test
	public void orderOfAPaidChapterEndsUnpaidWithTheServersMessage() throws Exception {
		useAppServer();
		String read = "{\"bookId\":\"10002\",\"chapterId\":\"%s\",\"jidiBookId\":\"10002\",\"jidiChapterId\":\"%s\","
				+ "\"position\":\"chapterList\",\"ref\":\"r\",\"chapterOrder\":0}";
		// A chapter the server does not know fails; no order is opened for it.
		MainTab tab = fromThePage("obletec_chapter_read", String.format(read, "9", "9"), 11);
		for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("下载失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		tab = fromThePage("obletec_chapter_read", String.format(read, "2", "2"), 11);
		Intent start = null;
		for (int i = 0; i < 300 && start == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			start = shadowOf(tab).getNextStartedActivity();
		}
		assertEquals(CMSubscribeActivity.class.getName(), start.getComponent().getClassName());
		// The order page, as the server answers the activity's post, calls back through the bridge.
		CMSubscribeActivity order = Robolectric.buildActivity(CMSubscribeActivity.class, start).setup().get();
		HttpURLConnection post = (HttpURLConnection) new URL(ObleTec.URL_ORDER_321).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(((String) ReflectionHelpers.getField(order, "postData")).getBytes("UTF-8"));
		String page = new String(post.getInputStream().readAllBytes(), "UTF-8");
		Object bridge = shadowOf((WebView) order.findViewById(2131230744)).getJavascriptInterface("ObleTecClient");
		java.lang.reflect.Method call = bridge.getClass().getMethod("callClient", String.class, String.class);
		call.setAccessible(true);
		call.invoke(bridge, "subscribeContent", page.replaceFirst("(?s).*callClient\\('subscribeContent', '(.*?)'\\).*", "$1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(order.isFinishing());
		assertEquals("订阅失败：9100, 订购未成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderPagePostsTheOrderAndItsBridgeReordersThePaidChapter() throws Exception {
		ObleTec.mSDK_access_token = "t1";
		ObleTec.mSDK_e_c = "ek";
		// The book is on the shelf already, and the service that hears the reorder is running.
		BookListItem book = new BookListItem();
		book.bookId = "cb1";
		book.name = "移动书";
		book.bookStatus = BookTransformer.SERIALIZED_FLAG;
		new BookDao().insertBook(app, UserSession.getUSER(), book);
		Robolectric.buildService(CMBookDownloadService.class).create();
		Intent intent = new Intent(app, CMSubscribeActivity.class).putExtra("flag", "subscribe_chapter")
				.putExtra("content_Id", "42").putExtra("chapter_Id", "7").putExtra("bookId", "cb1").putExtra("chapterId", "c7");
		CMSubscribeActivity activity = Robolectric.buildActivity(CMSubscribeActivity.class, intent).setup().get();
		String post = ReflectionHelpers.getField(activity, "postData");
		assertTrue(post, post.contains("contentId=42") && post.contains("chapterId=7"));
		WebView web = (WebView) activity.findViewById(2131230744);
		Object bridge = shadowOf(web).getJavascriptInterface("ObleTecClient");
		java.lang.reflect.Method call = bridge.getClass().getMethod("callClient", String.class, String.class);
		call.setAccessible(true);
		call.invoke(bridge, "subscribeContent", "{\"code\":\"200\"}");
		shadowOf(Looper.getMainLooper()).idle();
		Intent reorder = sent.get(sent.size() - 1);
		assertEquals("action.cn.iyd.swsw.cmChapter", reorder.getAction());
		assertEquals("7", reorder.getStringExtra("cmChapterId"));
		// The service fetches the paid chapter again and saves it into the shelf book.
		for (int i = 0; i < 300 && !sawStatus(0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(asked.toString(), sawStatus(0));
	}
}
