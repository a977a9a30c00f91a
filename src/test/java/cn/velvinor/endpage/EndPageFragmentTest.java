package cn.velvinor.endpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.user.UserSession;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The book's server answers from 127.0.0.1, reached as the HTTP proxy of the app's requests. */
@RunWith(RobolectricTestRunner.class)
public class EndPageFragmentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private volatile String form = "";

	static final String ANSWER = "{\"book\":{\"bookName\":\"山海\",\"bookAuthor\":\"某人\",\"bookID\":\"b1\",\"bookCategory\":\"小说\","
			+ "\"summary\":\"简介\",\"starLevel\":4,\"previewUrl\":\"\",\"updateTime\":\"2014\",\"copyRight\":\"c\",\"incipit\":\"i\","
			+ "\"commentSize\":\"0\",\"packSum\":\"1\",\"ticketsNum\":0,\"status\":\"完结\",\"bookRecommendID\":\"r\",\"comments\":[]},"
			+ "\"similarRecommBook\":[" + similar("r1", "云中") + "," + similar("r2", "雪原") + "],\"specialSubject\":[]}";

	static String similar(String id, String name) {
		return "{\"bookID\":\"" + id + "\",\"bookName\":\"" + name + "\",\"previewUrl\":\"http://img.reader.example/" + id + ".jpg\",\"bookAuthor\":\"甲\",\"bookCategory\":\"武侠\","
				+ "\"status\":\"连载\",\"starLevel\":\"3\",\"incipit\":\"开头\",\"commentSize\":1,\"downNum\":20,\"ticketsNum\":0,\"fee\":\"0\"}";
	}

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/mobile/serverx/android/5.8", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				form = URLDecoder.decode(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8");
				byte[] body = ANSWER.getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private File write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	@Test
	public void endPageShowsTheServersRecommendationsAndItsButtonsGoOn() throws Exception {
		File book = write("b1.txt", "第1章 开始\n最后一页。\n");
		BookListItem r2 = new BookListItem();
		r2.bookId = "r2";
		r2.name = "雪原";
		r2.url = write("r2.txt", "雪原\n").getPath();
		new BookDao().insertBook(org.robolectric.RuntimeEnvironment.getApplication(), UserSession.getUSER(), r2);

		ReaderActivity reader = openReader(book);
		EndPageFragment page = readToTheEnd(reader);
		assertTrue(form, form.contains("tag=41") && form.contains("resourceID=b1"));
		assertEquals("山海", page.bookInfo.name);
		assertEquals(View.VISIBLE, page.recommendListView.getVisibility());
		assertEquals(2, page.recommendListView.getChildCount());

		// A recommended book on the shelf opens in the reader.
		page.recommendListView.getChildAt(1).performClick();
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(r2.url, next.getData().toString());

		page.bookshelfButton.performClick();
		next = shadowOf(reader).getNextStartedActivity();
		assertEquals(MainTab.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("TAG_TAB", -1));
	}

	@Test
	public void shareBeforeTheBooksInfoArrivesUsesItsLocalName() throws Exception {
		server.removeContext("/mobile/serverx/android/5.8");
		BookListItem b1 = new BookListItem();
		b1.bookId = "b1";
		b1.name = "山海本地";
		b1.url = write("b1.txt", "第1章 开始\n最后一页。\n").getPath();
		new BookDao().insertBook(org.robolectric.RuntimeEnvironment.getApplication(), UserSession.getUSER(), b1);
		ReaderActivity reader = openReader(new File(b1.url));
		EndPageFragment page = readToTheEnd(reader);
		assertNull(page.bookInfo);
		page.shareToFriendsButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment share = reader.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
		assertNotNull(share);
		assertEquals("山海本地", share.getArguments().getString("bookName"));
	}

	private ReaderActivity openReader(File book) {
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(book.getPath()));
		open.putExtra("bookId", "b1");
		open.putExtra("work_dir", 0);
		return Robolectric.buildActivity(ReaderActivity.class, open).setup().get();
	}

	// The next chapter is fetched, and the download service finds none: the end page shows and
	// asks the server for the book's info.
	private EndPageFragment readToTheEnd(ReaderActivity reader) throws Exception {
		reader.startDownload();
		Intent none = new Intent("action.cn.iyd.swsw.book.download");
		none.setPackage(reader.getPackageName());
		none.putExtra("bookId", "b1");
		none.putExtra("status", 12);
		reader.sendBroadcast(none);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		EndPageFragment page = (EndPageFragment) reader.getSupportFragmentManager().findFragmentByTag(EndPageFragment.class.getName());
		for (int i = 0; i < 100 && page.loadingLayout.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return page;
	}
}
