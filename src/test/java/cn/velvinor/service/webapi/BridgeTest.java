package cn.velvinor.service.webapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.knowledge.WebTabsTest;
import cn.velvinor.maintab.nav.MainTabSwitcher;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.recharge.RechargeActivity;
import cn.velvinor.user.UserSession;
import cn.velvinor.webview.CustomClientToWeb;

import com.sun.net.httpserver.HttpServer;
import com.velvinor.bookcity.bookinfo;

import example.appserver.AppServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/** A page's bridge calls (prompt with JSON, as its ifs.bridge script makes them) on a main tab's web view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTest.RecordingWebView.class)
public class BridgeTest {

	/** Keeps every url the app hands the web view, javascript: answers included. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		public static final List<String> loaded = new java.util.concurrent.CopyOnWriteArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			loaded.add(url);
			super.loadUrl(url);
		}
	}

	org.robolectric.android.controller.ActivityController<MainTab> controller;
	MainTab tab;
	WebView web;

	@Before
	public void setUp() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		controller = Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 2)).setup();
		tab = controller.get();
		web = WebTabsTest.findWebView(MainTabSwitcher.getInstance().getCurrentView().getView());
		RecordingWebView.loaded.clear();
	}

	public static void prompt(WebView web, String api, String params, String handlerId) {
		String msg = "{\"apiName\":\"" + api + "\",\"params\":" + params + ",\"handlerId\":\"" + handlerId + "\"}";
		shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://page.example/", msg, "",
				new JsPromptResult(new JsResult.ResultReceiver() {
					public void onJsResultComplete(JsResult r) {}
				}));
	}

	/** The server stand-in, made the app's HTTP proxy; stop() ends both. */
	public static HttpServer appServer() throws Exception {
		HttpServer server = AppServer.start(new File("stubs/example/appserver/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	public static void stop(HttpServer server) {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** The page a web view gets for the url (through the proxy). */
	public static String fetch(String url) throws Exception {
		return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
	}

	private String call(String appFunc, String data, String handlerId) {
		prompt(web, "native_call", "{\"appFunc\":\"" + appFunc + "\",\"data\":" + data + "}", handlerId);
		return RecordingWebView.loaded.toString();
	}

	private static void assertHas(String loaded, String part) {
		assertTrue(loaded, loaded.contains(part));
	}

	@Test
	public void viewToMessagesOpenTheirScreensAndAreAccepted() throws Exception {
		prompt(web, "view_to", "{\"screen\":\"web_bookbrief\",\"url\":\"http://b.example/1\",\"bookid\":\"b1\","
				+ "\"catalogue_url\":\"http://b.example/c\",\"bookname\":\"Book\"}", "1");
		Intent brief = shadowOf(tab).getNextStartedActivity();
		assertEquals(bookinfo.class.getName(), brief.getComponent().getClassName());
		assertEquals("b1", brief.getStringExtra("bookid"));
		assertTrue(RecordingWebView.loaded.contains("javascript:ifs.bridge.accepted()"));

		prompt(web, "viewTo", "{\"screenId\":\"normal\",\"url\":\"http://b.example/2\",\"title\":\"T\",\"screenDel\":\"none\"}", "2");
		Intent custom = shadowOf(tab).getNextStartedActivity();
		assertEquals(CustomClientToWeb.class.getName(), custom.getComponent().getClassName());
		assertEquals("http://b.example/2", new JSONObject(custom.getStringExtra("jsonInfo")).getString("url"));
	}

	@Test
	public void popupPageShowsAndClosesFromItsOwnCall() {
		prompt(web, "view_to", "{\"screen\":\"popup_window_webview\",\"url\":\"http://b.example/pop\",\"postData\":\"\"}", "4");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		WebView inner = WebTabsTest.findWebView(popup.getContentView());
		prompt(inner, "native_call", "{\"appFunc\":\"refresh_webview\",\"data\":{\"msg\":\"it's ok\",\"jsonFunc\":\"onDone\"}}", "5");
		// a quote in the message stays inside the one string argument
		assertTrue(RecordingWebView.loaded.contains("javascript:onDone(\"it's ok\")"));
		prompt(inner, "native_call", "{\"appFunc\":\"show_Tips\",\"data\":{\"msg\":\"tip\"}}", "7");
		assertEquals("tip", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		prompt(inner, "native_call", "{\"appFunc\":\"close_popup_window_webview\",\"data\":{}}", "6");
		assertFalse(popup.isShowing());
	}

	@Test
	public void linkToLoadsThePageWithTheCommonParams() {
		prompt(web, "link_to", "{\"href\":\"http://b.example/next\"}", "3");
		assertTrue(RecordingWebView.loaded.get(0), RecordingWebView.loaded.get(0).startsWith("http://b.example/next?"));
	}

	@Test
	public void collectedBookIsStoredAsAFavourite() {
		call("set_bookinfo", "{\"id\":\"b7\",\"name\":\"Book\",\"author\":\"A\",\"category\":\"c\","
				+ "\"starlevel\":3,\"previewurl\":\"\"}", "13");
		call("collect_book", "{\"id\":\"b7\"}", "14");
		assertEquals("favor", new BookDao().queryBook(tab, "b7", UserSession.getUSER()).source);
	}

	@Test
	public void collectedRecommendedBookBecomesAFavourite() {
		BookListItem recommended = new BookListItem();
		recommended.bookId = "b8";
		recommended.name = "Book";
		recommended.bookStatus = "推荐";
		recommended.cover = "book";
		new BookDao().insertBook(tab, UserSession.getUSER(), recommended);
		call("set_bookinfo", "{\"id\":\"b8\",\"name\":\"Book\",\"author\":\"A\",\"category\":\"c\","
				+ "\"starlevel\":3,\"previewurl\":\"\"}", "15");
		call("collect_book", "{\"id\":\"b8\"}", "16");
		assertEquals("favor", new BookDao().queryBook(tab, "b8", UserSession.getUSER()).source);
	}

	@Test
	public void nativeCallsReachEachBridgeAndAnswerThePage() {
		assertHas(call("exist_auto_bookmark", "{}", "7"), "javascript:ifs.bridge.callreturn('7','true')");

		assertHas(call("chapter_is_exists", "{}", "8"), "javascript:ifs.bridge.callreturn('8',");
		call("payentry", "{\"type\":\"ucRecharge\"}", "9");
		assertEquals(RechargeActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		assertHas(call("is_authorize", "{\"jsFunction\":\"auth\"}", "10"), "javascript:auth('false')");

		call("knowledge_share_selected_platform", "{\"platform\":\"TYPE_WX\"}", "11");
		assertHas(call("knowledge_share_platform", "{\"jsFunction\":\"pf\"}", "12"), "javascript:pf('TYPE\\u005fWX')");
	}

	@Test
	public void importBookQueuesTheBookForTheBooksFolder() {
		call("importBook", "{\"url\":\"http://b.example/red.txt\",\"name\":\"red.txt\"}", "13");
		android.database.Cursor queued = new com.readingjoy.downloadmanager.core.DownloadManager(tab.getContentResolver(),
				tab.getPackageName()).query(new com.readingjoy.downloadmanager.core.DownloadQueryBuilder());
		boolean found = false;
		while (queued.moveToNext()) {
			found |= (cn.velvinor.app.AppStoragePaths.booksDir + "red.txt").equals(queued.getString(4));
		}
		assertTrue(found);
	}

	@Test
	public void shareCallsOpenTheSmsComposerAndWechat() {
		call("share_by_sms", "{\"msg\":\"好书\",\"spread_url\":\"http://b.example/s\"}", "14");
		Intent sms = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("好书http://b.example/s", sms.getStringExtra("sms_body"));
		call("share_by_weixin", "{\"title\":\"T\",\"msg\":\"好书\"}", "15");
		Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(wechat.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
	}

	@Test
	public void sendShareTellsTheKnowledgeListOfTheSharedItem() throws Exception {
		HttpServer server = appServer();
		try {
			call("send_share", "{\"url\":\"http://s.bookapp.example/mobile/reader/bs/knowledge/share?kr_id=501\"}", "16");
			Intent news = null;
			for (int i = 0; i < 100 && news == null; i++) {
				Thread.sleep(50);
				org.robolectric.shadows.ShadowLooper.idleMainLooper();
				for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if ("501".equals(sent.getStringExtra("krid"))) news = sent;
				}
			}
			assertEquals("dyn_news_item_num", news.getStringExtra("flag"));
		} finally {
			stop(server);
		}
	}

	@Test
	public void searchScreenOpensTheSearchForItsKeyword() throws Exception {
		HttpServer server = appServer();
		try {
			prompt(web, "view_to", "{\"screen\":\"search\",\"keyword\":\"星河\"}", "17");
			controller.newIntent(shadowOf(tab).getNextStartedActivity());
			Intent search = shadowOf(tab).getNextStartedActivity();
			assertEquals(CustomClientToWeb.class.getName(), search.getComponent().getClassName());
			String page = fetch(new JSONObject(search.getStringExtra("jsonInfo")).getString("url"));
			assertTrue(page, page.contains("星河来信") && !page.contains("山城夜话"));
		} finally {
			stop(server);
		}
	}
}
