package cn.velvinor.disk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.R;
import cn.velvinor.user.UserSession;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Baidu's PCS answers from 127.0.0.1: the stand-in's service addresses are pointed at this machine. */
@RunWith(RobolectricTestRunner.class)
public class DiskTest {
	HttpServer server;
	IydBaseActivity activity;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String q = ex.getRequestURI().getQuery();
				byte[] body = (q.contains("method=list") ? "{\"list\":[{\"path\":\"/apps/books/a.txt\",\"isdir\":0,\"mtime\":1,\"size\":12}]}"
						: q.contains("access_token=tok") ? "第一章 开始\n" : "{\"error_code\":110}").getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/2.0/pcs/file";
		com.baidu.b.g.PCS = base;
		com.baidu.b.g.DOWNLOAD = base;
		activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	Object waitForFragment(String tag) throws Exception {
		for (int i = 0; i < 100 && activity.getFragment(tag) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity.getFragment(tag);
	}

	@Test
	public void baiduDiskListsItsBooksAndDownloadsOneToTheShelf() throws Exception {
		ReadingJoyApp.iydSysConfig.putString("diskBaiduAccessToken", "tok");
		activity.showIydFragment(DiskFragment.class, "disk_list_fragment", true, null);
		DiskFragment disks = (DiskFragment) waitForFragment("disk_list_fragment");
		ListView choices = (ListView) disks.getView().findViewById(R.id.disk_list_view);
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		NetDiskFragment files = (NetDiskFragment) waitForFragment("disk_file_list_fragment");
		assertNotNull(files);
		ListView list = (ListView) files.getView().findViewById(R.id.select_file_listview);
		assertEquals(1, list.getAdapter().getCount());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		files.getView().findViewById(R.id.import_button).performClick();
		File book = new File(AppStoragePaths.diskBookDir + "baidu/a.txt");
		for (int i = 0; i < 100 && !(book.exists() && book.length() > 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(book.exists());
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(new cn.velvinor.provider.sync.BookDao().queryByPath(activity, book.getPath(), UserSession.getUSER()));

		// The list's help opens the entry screen.
		files.getView().findViewById(R.id.to_refresh_textview).performClick();
		assertNotNull(waitForFragment("disk_help_fragment"));
	}
}
