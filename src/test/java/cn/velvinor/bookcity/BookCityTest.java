package cn.velvinor.bookcity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.pay.PayInfo;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.sync.ReadingRecordDao;
import cn.velvinor.recharge.RechargeActivity;
import cn.velvinor.service.pushmgr.SecondPageData;

import com.miverel.sunshinereader.logo.logo;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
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
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		// the next start's splash shows it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logo splash = Robolectric.buildActivity(logo.class).setup().get();
		assertEquals(4, ((BitmapDrawable) splash.findViewById(R.id.logo_root).getBackground()).getBitmap().getWidth());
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
	public void endPageFillsTheGatherListFromTheServerAnswer() throws Exception {
		final byte[] body = ("{\"book\":{\"bookName\":\"书\",\"bookAuthor\":\"a\",\"bookID\":\"b1\",\"bookCategory\":\"c\",\"summary\":\"s\","
				+ "\"starLevel\":3,\"previewUrl\":\"\",\"updateTime\":\"\",\"copyRight\":\"\",\"incipit\":\"\",\"commentSize\":\"0\",\"packSum\":\"1\","
				+ "\"ticketsNum\":0,\"status\":\"1\",\"bookRecommendID\":\"r\",\"comments\":[]},\"similarRecommBook\":[{\"bookID\":\"b2\","
				+ "\"bookName\":\"相似之书\",\"previewUrl\":\"\",\"bookAuthor\":\"a\",\"bookCategory\":\"c\",\"status\":\"1\",\"starLevel\":\"3\","
				+ "\"incipit\":\"开头\",\"commentSize\":0,\"downNum\":7,\"ticketsNum\":0,\"fee\":\"0\"}],\"specialSubject\":[]}").getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> { ex.getRequestBody().readAllBytes(); ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		LinearLayoutForListView gather;
		try {
			MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
			android.os.Bundle args = new android.os.Bundle();
			args.putString("bookid", "b1");
			tab.showIydFragment(cn.velvinor.endpage.EndPageFragment.class, "fragment_end_page", true, args);
			shadowOf(Looper.getMainLooper()).idle();
			gather = (LinearLayoutForListView) tab.getFragment("fragment_end_page").getView().findViewById(2131230937);
			for (int i = 0; i < 100 && gather.getChildCount() == 0; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
		assertEquals(1, gather.getChildCount());
		assertEquals("相似之书", ((android.widget.TextView) gather.getChildAt(0).findViewById(R.id.book_name)).getText().toString());
		assertEquals("开头", ((android.widget.TextView) gather.getChildAt(0).findViewById(R.id.book_info)).getText().toString());
	}

	@Test
	public void readerTocFetchesTheCmChapterListFromTheServer() throws Exception {
		File txt = File.createTempFile("book", ".txt");
		StringBuilder text = new StringBuilder("第1章 开始\n");
		for (int i = 0; i < 200; i++) text.append("这是第").append(i).append("段文字。\n");
		java.nio.file.Files.write(txt.toPath(), text.toString().getBytes("UTF-8"));
		final byte[] body = ("{\"data\":{\"full\":false},\"pageSum\":1,\"pageIndex\":0,\"pageNum\":1,\"md5\":\"m1\",\"chapters\":[{\"cId\":\"c1\","
				+ "\"labid\":\"l1\",\"cName\":\"网上第一章\",\"order\":1,\"isFree\":1,\"packOrder\":0,\"price\":\"0\"}]}").getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> { ex.getRequestBody().readAllBytes(); ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		cn.velvinor.endpage.TocFragment toc;
		try {
			cn.velvinor.iyd.ReaderActivity reader = Robolectric.buildActivity(cn.velvinor.iyd.ReaderActivity.class,
					new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(txt.getPath())).putExtra("bookId", "s7").putExtra("work_dir", 0)).setup().get();
			for (int i = 0; i < 50 && !reader.getBookView().isBookOpened(); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			BookListItem book = new BookListItem();
			book.bookId = "s7";
			book.name = "书城之书";
			book.bookStatus = "1";
			new cn.velvinor.provider.sync.BookDao().insertBook(reader, cn.velvinor.user.UserSession.getUSER(), book);
			BookSummary link = new BookSummary();
			link.bookId = "s7";
			link.cmBookId = "cm7";
			new cn.velvinor.provider.sync.BookDao().insertBookSummary(reader, link);
			android.os.Bundle args = new android.os.Bundle();
			args.putInt("default_tab", 0);
			args.putInt("readerFlag", 0);
			reader.showIydFragment(cn.velvinor.endpage.TocFragment.class, "fragment_toc", true, args);
			shadowOf(Looper.getMainLooper()).idle();
			toc = (cn.velvinor.endpage.TocFragment) reader.getSupportFragmentManager().findFragmentByTag("fragment_toc");
			for (int i = 0; i < 100 && chapterRows(toc) == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
		android.widget.BaseAdapter rows = chapterRows(toc);
		assertEquals(1, rows.getCount());
		assertEquals("网上第一章", ((android.widget.TextView) rows.getView(0, null, null).findViewById(2131230898)).getText().toString());
		// The chapter is stored under the server's chapter id.
		assertEquals("c1", new cn.velvinor.provider.sync.BookDao().queryChapterList(toc.getActivity(), "s7", cn.velvinor.user.UserSession.getUSER()).get(0).chapterId);
	}

	@Test
	public void webReaderTocFetchesTheChapterListFromTheServer() throws Exception {
		File epub = File.createTempFile("book", ".epub");
		java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(epub));
		String[][] entries = { { "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"content.opf\"/></rootfiles></container>" },
				{ "content.opf", "<package><manifest><item id=\"c1\" href=\"c1.html\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>" },
				{ "c1.html", "<html><body>第1章</body></html>" } };
		for (String[] e : entries) {
			z.putNextEntry(new java.util.zip.ZipEntry(e[0]));
			z.write(e[1].getBytes("UTF-8"));
		}
		z.close();
		final byte[] body = ("{\"tag\":45,\"pageSum\":1,\"pageIndex\":0,\"md5\":\"m2\",\"chapter\":[{\"cId\":\"c1\",\"cName\":\"网上第一章\","
				+ "\"order\":1,\"isFree\":1,\"packOrder\":0,\"price\":\"0\"}]}").getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> { ex.getRequestBody().readAllBytes(); ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		android.support.v4.app.Fragment toc;
		try {
			cn.velvinor.webreader.ui.WebReaderActivity reader = Robolectric.buildActivity(cn.velvinor.webreader.ui.WebReaderActivity.class,
					new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(epub))).setup().get();
			for (int i = 0; i < 50 && reader.readerView.getChapterList() == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			BookListItem book = new BookListItem();
			book.bookId = reader.readerView.getCurrentId();
			book.name = "书城之书";
			book.bookStatus = "1";
			new cn.velvinor.provider.sync.BookDao().insertBook(reader, cn.velvinor.user.UserSession.getUSER(), book);
			android.os.Bundle args = new android.os.Bundle();
			args.putInt("default_tab", 0);
			args.putInt("readerFlag", 1);
			reader.showIydFragment(cn.velvinor.endpage.TocFragment.class, "fragment_toc", true, args);
			shadowOf(Looper.getMainLooper()).idle();
			toc = reader.getSupportFragmentManager().findFragmentByTag("fragment_toc");
			for (int i = 0; i < 100 && chapterRows(toc) == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
		android.widget.BaseAdapter rows = chapterRows(toc);
		assertTrue(rows instanceof ChapterListAdapter);
		assertEquals(1, rows.getCount());
		assertEquals("网上第一章", ((android.widget.TextView) rows.getView(0, null, null).findViewById(2131230898)).getText().toString());
	}

	private static android.widget.BaseAdapter chapterRows(android.support.v4.app.Fragment toc) {
		for (int id : new int[] { R.id.chapter_list_view, R.id.chapter_list_view_secondary }) {
			android.widget.ListAdapter a = ((android.widget.ListView) toc.getView().findViewById(id)).getAdapter();
			if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
			if (a instanceof ChapterListAdapter || a instanceof TocListAdapter) return (android.widget.BaseAdapter) a;
		}
		return null;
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

	@Test
	public void searchSendsTheKeywordEncodedOnce() throws Exception {
		MainTab tab = Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 1)).setup().get();
		cn.velvinor.maintab.view.MainTabView.openSearch(tab, "red moon");
		Intent search = shadowOf(tab).getNextStartedActivity();
		String url = new org.json.JSONObject(search.getStringExtra("jsonInfo")).getString("url");
		assertTrue(url, url.contains("search?keyword=red+moon&"));
	}
}
