package cn.velvinor.maintab.knowledge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.nav.MainTabSwitcher;
import cn.velvinor.maintab.nav.TabBarManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The featured tab (RecommendTab) and the plain web tabs 2 to 4 of MainTabView. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

	HttpServer server;

	@Before
	public void setUp() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = ("{\"flag\":1,\"result\":{\"resource\":[],\"htmlData\":[{\"html\":\"<html>featured</html>\","
					+ "\"local\":\"mobile/webview/bookIndex/recommand_index.html\"}]}}").getBytes("UTF-8");
			ex.sendResponseHeaders(ex.getRequestURI().toString().contains("htmlParser") ? 200 : 404, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	public static WebView findWebView(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	public static View findList(View v) {
		if (v instanceof android.widget.ListView) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View w = findList(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	static void waitFor(File file) throws InterruptedException {
		for (int i = 0; i < 100 && !file.exists(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void featuredTabLoadsItsPageAndCachesTheServerCopy() throws Exception {
		File cached = new File(AppStoragePaths.pageCacheDir + "mobile/webview/bookIndex/recommand_index.html");
		cached.delete();
		MainTab tab = Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 1)).setup().get();
		WebView web = findWebView(MainTabSwitcher.getInstance().getCurrentView().getView());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://s.bookportal.example/mobile/webview/bookIndex?sid=1"));

		waitFor(cached);
		assertTrue(cached.exists());
		TabBarManager.getInstance().selectTab(2);
		TabBarManager.getInstance().selectTab(1);
		web = findWebView(MainTabSwitcher.getInstance().getCurrentView().getView());
		assertEquals(AppStoragePaths.recommendIndexUrl, shadowOf(web).getLastLoadedUrl());
		assertNotNull(tab);
	}

	@Test
	public void featuredTabOpensOnTheShippedPageAfterAFirstStart() throws Exception {
		// the splash's first run unpacks the offline pages from the assets
		AppStoragePaths.getInstance().copyHtmlAssets();
		MainTab tab = Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 1)).setup().get();
		WebView web = findWebView(MainTabSwitcher.getInstance().getCurrentView().getView());
		assertEquals(AppStoragePaths.recommendIndexUrl, shadowOf(web).getLastLoadedUrl());
		assertNotNull(tab);
	}

	@Test
	public void webTabsLoadTheirPagesAndShowTheRetryViewOnError() {
		MainTab tab = Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 2)).setup().get();
		View root = MainTabSwitcher.getInstance().getCurrentView().getView();
		WebView web = findWebView(root);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("ref=tab_search_"));
		TabBarManager.getInstance().selectTab(3);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("ref=tab_fenlei_"));
		TabBarManager.getInstance().selectTab(4);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("ref=tab_my_"));

		View reload = root.findViewById(cn.velvinor.maintab.R.id.reloadbar);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://s.bookportal.example/");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(View.INVISIBLE, web.getVisibility());
		reload.performClick();
		assertEquals(View.GONE, reload.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertNotNull(tab);
	}
}
