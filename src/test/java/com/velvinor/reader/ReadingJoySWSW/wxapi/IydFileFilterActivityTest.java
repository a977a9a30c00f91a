package com.velvinor.reader.ReadingJoySWSW.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;

import com.miverel.sunshinereader.logo.LogoTest;
import com.miverel.sunshinereader.logo.logo;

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

	@Test
	public void bookFileOpensInItsReaderOnceTheShelfIsUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Intent splash = open("novel.txt", "第一章\n正文");
		Robolectric.buildActivity(logo.class, splash).setup();
		Intent main = LogoTest.waitForMainTab();
		assertEquals(1, main.getIntExtra(logo.OUT_BOOK_FROM_KEY, -1));
		Robolectric.buildActivity(MainTab.class, main).setup();
		Intent reader = null;
		for (int i = 0; i < 60 && reader == null; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && ReaderActivity.class.getName().equals(next.getComponent().getClassName())) {
				reader = next;
			}
			Thread.sleep(50);
		}
		assertNotNull(reader);
		assertTrue(reader.getData().getPath().endsWith("/novel.txt"));
		assertEquals("", ReadingJoyApp.iydSysConfig.getString("external_book_id", ""));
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

	@Test
	public void otherFileJustOpensTheApp() throws Exception {
		Intent next = open("notes.doc", "x");
		assertEquals(logo.class.getName(), next.getComponent().getClassName());
		assertNull(next.getData());
	}
}
