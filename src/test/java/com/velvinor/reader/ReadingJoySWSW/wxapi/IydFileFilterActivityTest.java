package com.velvinor.reader.ReadingJoySWSW.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.velvinor.maintab.activity.MainTab;

import com.miverel.sunshinereader.logo.logo;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
