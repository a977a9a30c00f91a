package cn.velvinor.iyd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.velvinor.bookdownload.BookDownloadService;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	private ActivityController<ReaderActivity> open(String path, String bookId, String chapterId) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
		intent.putExtra("bookname", "test");
		intent.putExtra("origin", "interior");
		intent.putExtra("bookId", bookId);
		if (chapterId != null) {
			intent.putExtra("chapterid", chapterId);
		}
		intent.putExtra("work_dir", 0);
		return Robolectric.buildActivity(ReaderActivity.class, intent).setup();
	}

	private String longBook() {
		StringBuilder s = new StringBuilder();
		for (int c = 1; c <= 3; c++) {
			s.append("第").append(c).append("章 开始\n");
			for (int i = 0; i < 200; i++) {
				s.append("这是第").append(c).append("章的第").append(i).append("段文字，用来排满很多页。\n");
			}
		}
		return s.toString();
	}

	@Test
	public void txtBookTurnsPagesFindsChaptersAndRestoresPosition() throws Exception {
		File txt = write(tmp.newFile("book.txt"), longBook());
		ActivityController<ReaderActivity> controller = open(txt.getPath(), "txt1", null);
		BookView view = controller.get().getBookView();
		assertEquals(0, view.getReadingPosition().point);
		assertTrue(view.nextPage());
		assertTrue(view.nextPage());
		long second = view.getReadingPosition().point;
		assertTrue(second > 0);
		assertTrue(view.prevPage());
		assertTrue(view.getReadingPosition().point < second);
		view.nextPage();
		for (int i = 0; i < 50 && view.getChapterList().isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, view.getChapterList().size());
		controller.pause().stop().destroy();

		BookView reopened = open(txt.getPath(), "txt1", null).get().getBookView();
		assertEquals(second, reopened.getReadingPosition().point);
	}

	@Test
	public void iyd2BookReadsChaptersAndAsksToBuyAMissingOne() throws Exception {
		File dir = tmp.newFolder("b1.iyd");
		write(new File(dir, "list.iyd2"), "b1\n书\n作者\nfalse\n连载\nc1|第一章|true|10\nc2|第二章|false|0\n");
		write(new File(dir, "c1.iyd2"), "第一章的内容。\n");
		ReaderActivity reader = open(dir.getPath(), "b1", "c1").get();
		BookView view = reader.getBookView();
		assertEquals("c1", view.getChapterId());
		assertTrue(view.getPageText().contains("第一章的内容"));
		assertFalse(view.nextPage());
		assertEquals("c2", view.getUnavailableChapterId());
		Intent service = shadowOf(reader).getNextStartedService();
		assertNotNull(service);
		assertEquals(BookDownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("c2", service.getStringExtra("chapterid"));
	}

	@Test
	public void menuOpensAndNightModeToggles() throws Exception {
		File txt = write(tmp.newFile("menu.txt"), longBook());
		ReaderActivity reader = open(txt.getPath(), "txt2", null).get();
		reader.toggleMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("TxtReaderMenu"));
		ReaderConfig.setColorTheme(reader, 1);
		reader.applyTheme();
		assertEquals(0xff1c1c1e, com.velvinor.readeriyd.AppPaths.bgColor);
	}

	@Test
	public void scrollFlagCountsOnlyInFreePageMode() {
		ReaderConfig.setFlag(true);
		assertTrue(ReaderConfig.isScrollEnabled(true));
		assertFalse(ReaderConfig.isScrollEnabled(false));
	}
}
