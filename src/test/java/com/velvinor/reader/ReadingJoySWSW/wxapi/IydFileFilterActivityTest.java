package com.velvinor.reader.ReadingJoySWSW.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.miverel.sunshinereader.logo.LogoTest;
import com.miverel.sunshinereader.logo.logo;
import com.sun.net.httpserver.HttpServer;

import example.appserver.AppServer;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** A file opened from another app: book files go to the splash, a CM book's JSON to MainTab. */
@RunWith(RobolectricTestRunner.class)
public class IydFileFilterActivityTest {

	private static Intent open(String name, String content) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), name);
		FileWriter w = new FileWriter(file);
		w.write(content);
		w.close();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		IydFileFilterActivity filter = Robolectric.buildActivity(IydFileFilterActivity.class, view).setup().get();
		assertTrue(filter.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void bookFileGoesToTheSplashWithTheFile() throws Exception {
		Intent next = open("novel.txt", "第一章\n正文");
		assertEquals(logo.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getData().getPath().endsWith("/novel.txt"));
	}

	/** The reader that MainTab's shelf opens for the splash's intent, once the shelf is up. */
	private static String readerOf(Intent splash) throws Exception {
		Robolectric.buildActivity(logo.class, splash).setup();
		Intent main = LogoTest.waitForMainTab();
		Robolectric.buildActivity(MainTab.class, main).setup();
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && !MainTab.class.getName().equals(next.getComponent().getClassName())) {
				return next.getComponent().getClassName();
			}
			Thread.sleep(50);
		}
		return main.getStringExtra("bookid") == null ? "book city " + main.getIntExtra("TAG_TAB", -1) : null;
	}

	@Test
	public void bookFilesOfTheRegisteredUserOpenInTheirReaders() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// the splash registers the user with the server stand-in; the PDF library is there from an earlier open
		HttpServer server = AppServer.start(new File("stubs/example/appserver/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		File lib = new File("/data/data/com.velvinor.reader.ReadingJoySWSW/files/libmupdf.so");
		lib.getParentFile().mkdirs();
		lib.createNewFile();
		try {
			assertEquals(ReaderActivity.class.getName(), readerOf(open("novel.txt", "第一章\n正文")));
			assertEquals(WebReaderActivity.class.getName(), readerOf(open("山海图.epub", "")));
			assertEquals(MuPDFActivity.class.getName(), readerOf(open("山海图.pdf", "")));
			assertEquals("", ReadingJoyApp.iydSysConfig.getString("external_book_id", ""));
			assertEquals("book city 1", readerOf(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/none.txt"))));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
			lib.delete();
		}
	}

	@Test
	public void cmBookJsonGoesToMainTab() throws Exception {
		String json = "{\"jidiBookId\":\"cm1001\",\"bookId\":\"b1\",\"bookName\":\"书\",\"sendUserId\":\"u9\"}";
		Intent next = open("gift.book", json);
		assertEquals(MainTab.class.getName(), next.getComponent().getClassName());
		assertEquals(json, next.getStringExtra("send_cmbook_info"));
	}

	@Test
	public void storeBookFileGoesToTheSplashWithItsId() throws Exception {
		Intent next = open("b77.iyd2", "{\"bookId\":\"b77\",\"bookName\":\"书\"}");
		assertEquals(logo.class.getName(), next.getComponent().getClassName());
		assertEquals("b77", next.getStringExtra("bookid"));
	}

	/** A content provider that, like many, has a row for the file but no DATA path. */
	public static class NoPathProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { null });
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contentUriWithoutDataPathUsesTheUriPath() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), "shared.txt");
		FileWriter w = new FileWriter(file);
		w.write("第一章\n正文");
		w.close();
		Robolectric.setupContentProvider(NoPathProvider.class, "com.example.files");
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.example.files" + file.getAbsolutePath()));
		IydFileFilterActivity filter = Robolectric.buildActivity(IydFileFilterActivity.class, view).setup().get();
		assertTrue(filter.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(logo.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getData().getPath().endsWith("/shared.txt"));
	}

	@Test
	public void otherFileJustOpensTheApp() throws Exception {
		Intent next = open("notes.doc", "x");
		assertEquals(logo.class.getName(), next.getComponent().getClassName());
		assertNull(next.getData());
	}
}
