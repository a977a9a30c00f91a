package cn.velvinor.maintab.knowledge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.nav.MainTabSwitcher;
import cn.velvinor.provider.sync.FeedStore;
import cn.velvinor.service.webapi.BridgeTest;
import cn.velvinor.ui.WebRssRead;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The knowledge tab (mode 6, opened by a push's TAG_TAB) and its page calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTest.RecordingWebView.class)
public class KnowledgeTabTest {

	static final String ITEM = "{\"id\":\"k1\",\"content\":\"c\",\"userId\":\"u1\",\"imgUrl\":\"\",\"epubUrl\":\"http://k.example/k1.epub\","
			+ "\"sourceUrl\":\"\",\"publish\":1,\"open\":1,\"userLogo\":\"\",\"nickName\":\"n\",\"cdate\":\"2026-01-01 10:00:00\","
			+ "\"title\":\"第一篇\",\"richText\":\"\",\"packageSize\":\"1\",\"sortList\":[{\"name\":\"科技\"}]}";
	HttpServer server;
	final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();
	WebView web;

	@Before
	public void setUp() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			requests.add(ex.getRequestURI().toString());
			byte[] body = path.endsWith(".zip") ? zipWithPage() : path.endsWith(".epub") ? "epub".getBytes() : (path.endsWith("/synCollection") ? "{\"flag\":1,\"serSynVersion\":2,\"collections\":[" + ITEM + "]}" : path.endsWith("/knowledge/latest") || path.contains("/knowledge/attention") || path.endsWith("/hotRank") ? "{\"flag\":1,\"list\":[" + ITEM + "]}" : "{\"flag\":1,\"list\":[]}").getBytes("UTF-8");
			ex.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 6)).setup();
		web = WebTabsTest.findWebView(MainTabSwitcher.getInstance().getCurrentView().getView());
		BridgeTest.RecordingWebView.loaded.clear();
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static boolean waitForLoad(String part) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String url : BridgeTest.RecordingWebView.loaded) {
				if (url.contains(part)) return true;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return false;
	}

	static byte[] zipWithPage() throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
		zip.putNextEntry(new java.util.zip.ZipEntry("index.html"));
		zip.write("<html>article</html>".getBytes("UTF-8"));
		zip.close();
		return out.toByteArray();
	}

	private void openItem(String url) {
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"get_knowledge_data_item\",\"data\":{\"epubUrl\":\"" + url
				+ "\",\"id\":\"k1\",\"comments\":\"0\",\"share\":\"0\",\"collection\":\"0\",\"score\":\"0\","
				+ "\"collectionStr\":\"\",\"shareStr\":\"\",\"commentsStr\":\"\"}}", "5");
	}

	@Test
	public void articlesDownloadToTheCacheThenOpenInTheirReader() throws Exception {
		MainTab tab = (MainTab) web.getContext();
		openItem("http://k.example/a1.epub");
		Intent reader = null;
		for (int i = 0; i < 100 && reader == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			reader = shadowOf(tab).getNextStartedActivity();
		}
		assertEquals(WebReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertTrue(new java.io.File(reader.getData().getPath()).exists());

		openItem("http://k.example/a2.zip");
		for (int i = 0; i < 100 && tab.getFragment("fragment_web_reader") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(tab.getFragment("fragment_web_reader") instanceof WebRssRead);
	}

	@Test
	public void moreMenuCallsThePageAndNewsBroadcastAsksForCounts() throws Exception {
		MainTab tab = (MainTab) web.getContext();
		MainTabSwitcher.getInstance().getCurrentView().getView().findViewById(2131231019).performClick();
		android.widget.ListView menu = (android.widget.ListView) WebTabsTest.findList(
				shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		menu.performItemClick(menu, 0, 0);
		assertTrue(BridgeTest.RecordingWebView.loaded.contains("javascript:writeKnowledge()"));
		MainTabSwitcher.getInstance().getCurrentView().getView().findViewById(2131231019).performClick();
		menu = (android.widget.ListView) WebTabsTest.findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		menu.performItemClick(menu, 1, 1);
		menu.performItemClick(menu, 2, 2);
		assertTrue(BridgeTest.RecordingWebView.loaded.contains("javascript:attention()"));
		assertTrue(BridgeTest.RecordingWebView.loaded.contains("javascript:cancelAttention()"));

		tab.sendBroadcast(new Intent("android.intent.action.news_action").setPackage(tab.getPackageName())
				.putExtra("flag", "dyn_news_item_num").putExtra("krid", "k9"));
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && !requests.toString().contains("getOptData?ids=k9"); i++) Thread.sleep(50);
		assertTrue(requests.toString(), requests.toString().contains("getOptData?ids=k9"));
	}

	@Test
	public void latestListFillsFromTheServerAnswer() throws Exception {
		cn.velvinor.user.UserSession.setUser("reader" + System.nanoTime()); // a user with nothing stored yet
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"fill_knowledge_latest_data\",\"data\":{\"jsFunc\":\"fillLatest\","
				+ "\"moreFunc\":\"fillMore\",\"saveFunc\":\"saved\",\"dynFunc\":\"dyn\"}}", "1");
		assertTrue(BridgeTest.RecordingWebView.loaded.contains("javascript:isOnline('true')"));
		assertTrue(BridgeTest.RecordingWebView.loaded.toString(), waitForLoad("javascript:fillLatest({\"latestJsonArray\":[{"));
		assertTrue(waitForLoad("第一篇"));
	}

	@Test
	public void attentionPageLoadsFillsAndShowsMoreFromTheServer() throws Exception {
		cn.velvinor.user.UserSession.setUser("reader" + System.nanoTime());
		BridgeTest.prompt(web, "view_to", "{\"screen\":\"knowledge_my_attention_screen\"}", "6");
		assertTrue(BridgeTest.RecordingWebView.loaded.contains(cn.velvinor.app.AppStoragePaths.attentionFileUrl));
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"fill_knowledge_latest_data\",\"data\":{\"jsFunc\":\"fillAtt\","
				+ "\"moreFunc\":\"fillMore\",\"saveFunc\":\"saved\",\"dynFunc\":\"dyn\"}}", "7");
		assertTrue(BridgeTest.RecordingWebView.loaded.toString(), waitForLoad("javascript:fillAtt({\"latestJsonArray\":[{"));
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"show_knowledge_more\",\"data\":{\"jsFunc\":\"attMore\","
				+ "\"flag\":\"attention\",\"minId\":\"k1\"}}", "8");
		assertTrue(BridgeTest.RecordingWebView.loaded.toString(), waitForLoad("javascript:attMore({\"latestJsonArray\":[{"));
		assertTrue(requests.toString(), requests.toString().contains("attention/more?"));
	}

	@Test
	public void favouritesPageSyncsFromTheServer() throws Exception {
		cn.velvinor.user.UserSession.setUser("reader" + System.nanoTime());
		BridgeTest.prompt(web, "view_to", "{\"screen\":\"knowledge_favorite_screen\"}", "11");
		assertTrue(BridgeTest.RecordingWebView.loaded.contains(cn.velvinor.app.AppStoragePaths.collectFileUrl));
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"fill_knowledge_my_favorites_data\",\"data\":{\"jsFunc\":\"fillFav\","
				+ "\"moreFunc\":\"favMore\",\"saveFunc\":\"saved\",\"dynFunc\":\"dyn\"}}", "12");
		assertTrue(BridgeTest.RecordingWebView.loaded.toString(), waitForLoad("javascript:fillFav({\"favoriteJsonArray\":[{"));
		assertTrue(waitForLoad("第一篇"));
		assertTrue(requests.toString(), requests.toString().contains("synCollection"));
	}

	@Test
	public void hotTabFillsAndPagesFromTheServer() throws Exception {
		cn.velvinor.user.UserSession.setUser("reader" + System.nanoTime());
		MainTabSwitcher.getInstance().getCurrentView().getView().findViewById(2131231028).performClick();
		assertTrue(BridgeTest.RecordingWebView.loaded.contains(cn.velvinor.app.AppStoragePaths.hotFileUrl));
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"fill_knowledge_hot_data\",\"data\":{\"jsFunc\":\"fillHot\","
				+ "\"moreFunc\":\"hotMore\",\"saveFunc\":\"saved\",\"dynFunc\":\"dyn\"}}", "9");
		assertTrue(BridgeTest.RecordingWebView.loaded.toString(), waitForLoad("javascript:fillHot({\"hotJsonArray\":[{"));
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"show_knowledge_more\",\"data\":{\"jsFunc\":\"hotMore\","
				+ "\"flag\":\"hot\",\"pageIndex\":\"1\"}}", "10");
		assertTrue(BridgeTest.RecordingWebView.loaded.toString(), waitForLoad("javascript:hotMore({\"hotJsonArray\":[{"));
		assertTrue(requests.toString(), requests.toString().contains("pageIndex=1"));
	}

	@Test
	public void collectDeleteAndConfirmDoWhatTheHandlersSay() throws Exception {
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"collection_knowledge\",\"data\":" + ITEM.replace("\"sortList\"", "\"sort\":\"科技\",\"x\"") + "}", "2");
		assertTrue(FeedStore.getInstance().isPostSaved("k1"));
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"del_knowledge\",\"data\":{\"id\":\"k1\"}}", "3");
		assertFalse(FeedStore.getInstance().isPostSaved("k1"));

		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"sure_delete\",\"data\":{\"id\":\"k2\"}}", "4");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(BridgeTest.RecordingWebView.loaded.toString(), BridgeTest.RecordingWebView.loaded.contains("javascript:delCollect('k2')"));
	}

	private void fillLatestThenClear() throws Exception {
		cn.velvinor.user.UserSession.setUser("reader" + System.nanoTime());
		BridgeTest.prompt(web, "native_call", "{\"appFunc\":\"fill_knowledge_latest_data\",\"data\":{\"jsFunc\":\"fillLatest\","
				+ "\"moreFunc\":\"fillMore\",\"saveFunc\":\"saved\",\"dynFunc\":\"dyn\"}}", "1");
		assertTrue(waitForLoad("javascript:fillLatest("));
		BridgeTest.RecordingWebView.loaded.clear();
		requests.clear();
	}

	@Test
	public void refreshIconAsksOnlyForItemsNewerThanTheNewest() throws Exception {
		HttpServer app = BridgeTest.appServer();
		try {
			fillLatestThenClear();
			for (int i = 0; i < 100 && !"502".equals(FeedStore.getInstance().getLatestSyncId()); i++) Thread.sleep(50);
			MainTabSwitcher.getInstance().getCurrentView().getView().findViewById(2131231018).performClick();
			assertTrue(BridgeTest.RecordingWebView.loaded.toString(), waitForLoad("javascript:fillLatest({\"latestJsonArray\":[]})"));
		} finally {
			app.stop(0);
		}
	}

	@Test
	public void pullToRefreshReloadsTheCurrentList() throws Exception {
		fillLatestThenClear();
		android.view.ViewGroup pull = (android.view.ViewGroup) web.getParent();
		long t = android.os.SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, 600, 0));
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
		assertTrue(BridgeTest.RecordingWebView.loaded.toString(), waitForLoad("javascript:fillLatest({\"latestJsonArray\":[{"));
		assertTrue(requests.toString(), requests.toString().contains("/knowledge/latest?"));
	}

	@Test
	public void articleTheServerRefusesShowsTheErrorAndOpensNoReader() throws Exception {
		MainTab tab = (MainTab) web.getContext();
		openItem("http://k.example/missing.epub");
		String toast = null;
		for (int i = 0; i < 100 && toast == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		}
		assertEquals(tab.getString(cn.velvinor.R.string.article_open_failed), toast);
		assertNull(shadowOf(tab).getNextStartedActivity());
	}
}
