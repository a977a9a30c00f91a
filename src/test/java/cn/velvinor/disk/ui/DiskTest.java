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

/** Baidu's PCS, Sina VDisk and Kuaipan answer from 127.0.0.1: the stand-ins' service addresses point at this machine. */
@RunWith(RobolectricTestRunner.class)
public class DiskTest {
	HttpServer server;
	IydBaseActivity activity;
	// The Baidu disk's listing of /apps/Readingjoy; a file named empty.txt downloads as 0 bytes.
	volatile String baiduFiles = baiduFile("a.txt", 1, 12);

	static String baiduFile(String name, long mtime, long size) {
		return "{\"path\":\"/apps/books/" + name + "\",\"isdir\":0,\"mtime\":" + mtime + ",\"size\":" + size + "}";
	}

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String q = ex.getRequestURI().getQuery(), p = ex.getRequestURI().getPath();
				byte[] body = (p.startsWith("/vdisk/meta") ? "{\"path\":\"/\",\"is_dir\":true,\"contents\":[{\"path\":\"/b.txt\",\"is_dir\":false,"
						+ "\"md5\":\"m\",\"modified\":\"Wed, 16 Dec 2026 09:00:00 +0000\",\"size\":\"12\"}]}"
						: p.startsWith("/kuaipan/meta") ? "{\"files\":[{\"type\":\"file\",\"name\":\"c.txt\",\"sha1\":\"s\","
						+ "\"modify_time\":\"2026-12-16 09:00:00\",\"size\":\"12\"}]}"
						: q == null || !q.contains("method=list") ? (q != null && q.contains("empty.txt") ? "" : "第一章 开始\n")
						: "{\"list\":[" + baiduFiles + "]}").getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/2.0/pcs/file";
		com.baidu.b.g.PCS = base;
		com.baidu.b.g.DOWNLOAD = base;
		String local = "http://127.0.0.1:" + server.getAddress().getPort();
		com.d.b.e.API = local + "/vdisk/meta/";
		com.d.b.e.FILES = local + "/vdisk/files/";
		com.velvinor.kuaipansdk.openApi.b.API = local + "/kuaipan/meta";
		com.velvinor.kuaipansdk.openApi.b.DOWNLOAD = local + "/kuaipan/file";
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
		NetDiskFragment files = importFirstBook(0, "baidu/a.txt");

		// The list's help opens the entry screen.
		files.getView().findViewById(R.id.to_refresh_textview).performClick();
		assertNotNull(waitForFragment("disk_help_fragment"));
	}

	@Test
	public void sinaDiskListsItsBooksAndDownloadsOneToTheShelf() throws Exception {
		activity.getSharedPreferences("vdisk", 0).edit().putString("access_token", "v1").commit();
		importFirstBook(1, "sina/b.txt");
	}

	@Test
	public void kuaipanDiskListsItsBooksAndDownloadsOneToTheShelf() throws Exception {
		activity.getSharedPreferences("kuaipan", 0).edit().putString("access_token", "k1").commit();
		importFirstBook(2, "jinshan/c.txt");
	}

	@Test
	public void anEmptyBaiduFileIsImportedLikeAnyOther() throws Exception {
		ReadingJoyApp.iydSysConfig.putString("diskBaiduAccessToken", "tok");
		baiduFiles = baiduFile("empty.txt", 1, 0);
		NetDiskFragment files = importFirstBook(0, "baidu/empty.txt");
		ListView list = (ListView) files.getView().findViewById(R.id.select_file_listview);
		assertTrue(((cn.velvinor.filescan.DiskFile) list.getAdapter().getItem(0)).imported);
	}

	@Test
	public void sortMenuOrdersByNameAndByNewestFirst() throws Exception {
		ReadingJoyApp.iydSysConfig.putString("diskBaiduAccessToken", "tok");
		baiduFiles = baiduFile("a.txt", 2, 12) + "," + baiduFile("b.txt", 3, 12) + "," + baiduFile("c.txt", 1, 12);
		NetDiskFragment files = openDisk(0);
		assertEquals("a.txt b.txt c.txt ", sortBy(files, 0));
		assertEquals("b.txt a.txt c.txt ", sortBy(files, 2));
	}

	// Picks the sort menu's row (0 name, 1 size, 2 time) and gives the list's file names in order.
	String sortBy(NetDiskFragment files, int row) {
		files.getView().findViewById(R.id.sort_button).performClick();
		ListView menu = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, row, row);
		ListView list = (ListView) files.getView().findViewById(R.id.select_file_listview);
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names += ((cn.velvinor.filescan.DiskFile) list.getAdapter().getItem(i)).fileName + " ";
		}
		return names;
	}

	// Chooses the disk and opens its file list.
	NetDiskFragment openDisk(int disk) throws Exception {
		activity.showIydFragment(DiskFragment.class, "disk_list_fragment", true, null);
		DiskFragment disks = (DiskFragment) waitForFragment("disk_list_fragment");
		ListView choices = (ListView) disks.getView().findViewById(R.id.disk_list_view);
		choices.performItemClick(choices.getChildAt(disk), disk, disk);
		NetDiskFragment files = (NetDiskFragment) waitForFragment("disk_file_list_fragment");
		assertNotNull(files);
		return files;
	}

	// Chooses the disk, opens its file list, ticks the first file and imports it to the shelf.
	NetDiskFragment importFirstBook(int disk, String path) throws Exception {
		NetDiskFragment files = openDisk(disk);
		ListView list = (ListView) files.getView().findViewById(R.id.select_file_listview);
		assertEquals(1, list.getAdapter().getCount());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		files.getView().findViewById(R.id.import_button).performClick();
		File book = new File(AppStoragePaths.diskBookDir + path);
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
		return files;
	}
}
