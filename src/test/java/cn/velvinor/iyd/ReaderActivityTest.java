package cn.velvinor.iyd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.iyd.menu.ReaderCustomBgFragment;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.user.UserSession;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	private static File write(File file, byte[] data) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the book the way the shelf does: BookReadManager.startReader and the intent it sends. */
	private ActivityController<ReaderActivity> open(String path, String bookId, String chapterId) {
		android.app.Activity shelf = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		new BookReadManager(shelf, 0).startReader(path, "书", bookId, chapterId);
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return Robolectric.buildActivity(ReaderActivity.class, intent).setup();
	}

	private File txtBook(String name) throws Exception {
		StringBuilder s = new StringBuilder();
		for (int c = 1; c <= 3; c++) {
			s.append("第").append(c).append("章 开始\n");
			for (int i = 0; i < 200; i++) {
				s.append("这是第").append(c).append("章的第").append(i).append("段文字，用来排满很多页。\n");
			}
		}
		s.append("藏着一把钥匙。\n");
		return write(tmp.newFile(name), s.toString().getBytes("UTF-8"));
	}

	private static void waitForChapters(BookView view) throws Exception {
		for (int i = 0; i < 50 && view.getChapterList().isEmpty(); i++) {
			Thread.sleep(100);
			idle();
		}
	}

	private static Fragment fragment(ReaderActivity reader, String tag) {
		return reader.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void clearFragments(ReaderActivity reader) {
		while (reader.getSupportFragmentManager().popBackStackImmediate()) {
		}
		idle();
	}

	private static void tapMenuItem(ReaderActivity reader, int position) {
		reader.toggleMenu();
		idle();
		GridView grid = (GridView) fragment(reader, "TxtReaderMenu").getView().findViewById(R.id.reader_menu_list_layout);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
	}

	private static void touch(View view, int action, long down, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void txtBookTurnsPagesFindsChaptersAndRestoresPosition() throws Exception {
		File txt = txtBook("book.txt");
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
		waitForChapters(view);
		assertEquals(3, view.getChapterList().size());
		controller.pause().stop().destroy();

		controller = open(txt.getPath(), "txt1", null);
		BookView reopened = controller.get().getBookView();
		assertEquals(second, reopened.getReadingPosition().point);
		// The next place read is the one kept.
		reopened.nextPage();
		long third = reopened.getReadingPosition().point;
		controller.pause().stop().destroy();
		assertEquals(third, open(txt.getPath(), "txt1", null).get().getBookView().getReadingPosition().point);
	}

	@Test
	public void readingPingThreadEndsOnceAnswered() throws Exception {
		PingThread ping = new PingThread();
		ping.start();
		ping.join(30000);
		assertFalse(ping.isAlive());
	}

	@Test
	public void aSecondBookmarkKeepsTheFirst() throws Exception {
		ReaderActivity reader = open(txtBook("marks.txt").getPath(), "txt4", null).get();
		BookView view = reader.getBookView();
		for (int page = 0; page < 2; page++) {
			reader.toggleMenu();
			idle();
			fragment(reader, "TxtReaderMenu").getView().findViewById(R.id.reader_menu_bookmark_btn).performClick();
			clearFragments(reader);
			view.nextPage();
		}
		Cursor marks = BookmarkDatabase.getInstance().queryBookmarks(view.getReadingPosition(), 3, true);
		assertEquals(2, marks.getCount());
		marks.close();
	}

	@Test
	public void defaultLayoutComesFromTheShippedStyleFile() throws Exception {
		ReaderActivity reader = open(txtBook("style.txt").getPath(), "txt5", null).get();
		ReaderConfig.setStyleMode(1);
		tapMenuItem(reader, 3);
		fragment(reader, "TxtReaderLayout").getView().findViewById(R.id.reader_layout_style_choose_layout).performClick();
		// The medium level of assets/config/style/720_old.txt.
		assertEquals(36f, AppPaths.textSize, 0.01f);
		assertEquals(64, AppPaths.topMargin);
	}

	/** A store book as downloads leave it: list.iyd2, password.txt and chapter c1 encrypted; c2 not on the device. */
	private File storeBook(String bookId) throws Exception {
		File dir = new File(AppStoragePaths.getBookDirFor(bookId));
		new File(dir, "c2.iyd2").delete();
		write(new File(dir, "password.txt"), "37".getBytes());
		write(new File(dir, "list.iyd2"), (bookId + "\n书\n作者\nfalse\n连载\nc1|第一章|true|10\nc2|第二章|false|0\n").getBytes("UTF-8"));
		XorCipher cipher = new XorCipher(app, dir.getPath() + "/password.txt");
		write(new File(dir, "c1.iyd2"), new DeviceInfo(app).encrypt(cipher, "第一章的内容。\n".getBytes("UTF-8"), 1));
		return dir;
	}

	private Intent startedService(Class service) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null
				&& !service.getName().equals(intent.getComponent().getClassName())) {
		}
		return intent;
	}

	@Test
	public void iyd2BookDecodesItsChaptersAndFetchesAMissingOne() throws Exception {
		File dir = storeBook("b1");
		XorCipher cipher = new XorCipher(app, dir.getPath() + "/password.txt");
		ReaderActivity reader = open(dir.getPath(), "b1", "c1").get();
		BookView view = reader.getBookView();
		assertEquals("c1", view.getChapterId());
		assertTrue(view.getPageText().contains("第一章的内容"));

		assertFalse(view.nextPage());
		Intent service = startedService(BookDownloadService.class);
		assertNotNull(service);
		assertEquals("b1", service.getStringExtra("bookid"));
		assertEquals("c2", service.getStringExtra("chapterid"));

		write(new File(dir, "c2.iyd2"), new DeviceInfo(app).encrypt(cipher, "第二章到了。\n".getBytes("UTF-8"), 1));
		app.sendBroadcast(new Intent("action.cn.iyd.swsw.book.download").setPackage(app.getPackageName())
				.putExtra("bookId", "b1").putExtra("status", 0));
		idle();
		assertEquals("c2", view.getChapterId());
		assertTrue(view.getPageText().contains("第二章到了"));
	}

	@Test
	public void missingChapterOfAnEndedCmBookIsFetchedByTheCmService() throws Exception {
		BookListItem book = new BookListItem();
		book.bookId = "cm1";
		book.name = "书";
		book.bookStatus = BookTransformer.ENDED_FLAG;
		new BookDao().insertBook(app, UserSession.getUSER(), book);
		open(storeBook("cm1").getPath(), "cm1", "c2");
		Intent service = startedService(CMBookDownloadService.class);
		assertEquals("c2", service.getStringExtra("cmChapterId"));
		assertNull(startedService(BookDownloadService.class));
	}

	@Test
	public void menuItemsOpenTheirPanelsAndApplySettings() throws Exception {
		File txt = txtBook("menu.txt");
		BookListItem book = new BookListItem();
		book.bookId = "txt2";
		book.name = "书";
		book.url = txt.getPath();
		new BookDao().insertBook(app, UserSession.getUSER(), book);
		ReaderActivity reader = open(txt.getPath(), "txt2", null).get();
		BookView view = reader.getBookView();
		ReaderConfig.setColorTheme(reader, 0);
		String[] tags = { "fragment_toc", "TxtReaderError", ShareFragment.class.getName(), "TxtReaderLayout",
				"TxtReaderJump", "TxtReaderLight", null, "TxtReaderFont", "TxtReaderBg", "TxtReaderMore" };
		for (int i = 0; i < tags.length; i++) {
			if (tags[i] != null) {
				tapMenuItem(reader, i);
				assertNotNull(tags[i], fragment(reader, tags[i]));
				clearFragments(reader);
			}
		}

		tapMenuItem(reader, 6);
		assertEquals(1, ReaderConfig.getColorTheme(reader));
		clearFragments(reader);
		tapMenuItem(reader, 6);
		assertEquals(0, ReaderConfig.getColorTheme(reader));
		clearFragments(reader);

		reader.toggleMenu();
		idle();
		fragment(reader, "TxtReaderMenu").getView().findViewById(R.id.reader_menu_bookmark_btn).performClick();
		Cursor marks = BookmarkDatabase.getInstance().queryBookmarks(view.getReadingPosition(), 3, true);
		assertEquals(1, marks.getCount());
		marks.close();
		clearFragments(reader);

		tapMenuItem(reader, 8);
		fragment(reader, "TxtReaderBg").getView().findViewById(R.id.iconskintcButton).performClick();
		idle();
		fragment(reader, "TxtReaderCustomBg").getView().findViewById(R.id.cusBgViewBtnImgButton).performClick();
		Intent pick = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = tmp.newFile("bg.png");
		FileOutputStream png = new FileOutputStream(picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		shadowOf(reader).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertNotNull(AppPaths.bgBitmap);
		assertTrue(reader.getSharedPreferences("customstyle", 0).getBoolean("isPicBg" + ReaderCustomBgFragment.currentIndex, false));
		clearFragments(reader);

		String page = view.getPageText();
		tapMenuItem(reader, 7);
		View font = fragment(reader, "TxtReaderFont").getView();
		assertEquals((int) ReaderConfig.getTextSize(), ((SeekBar) font.findViewById(R.id.settings_font_seekBar)).getProgress());
		font.findViewById(R.id.settings_font_4).performClick();
		assertTrue(view.getPageText().length() < page.length());
		File ttf = write(new File(AppStoragePaths.fontShareDir, "my.ttf"), new byte[] { 0 });
		clearFragments(reader);
		tapMenuItem(reader, 7);
		ListView fonts = (ListView) fragment(reader, "TxtReaderFont").getView().findViewById(R.id.settings_font_list);
		fonts.performItemClick(null, 3, 3);
		assertEquals(ttf.getPath(), BookView.typefacePath);
		clearFragments(reader);

		float size = AppPaths.textSize;
		tapMenuItem(reader, 9);
		fragment(reader, "TxtReaderMore").getView().findViewById(R.id.PageSettings_DecreaseTextBtn).performClick();
		assertTrue(AppPaths.textSize < size);
		clearFragments(reader);

		boolean bold = AppPaths.bold;
		tapMenuItem(reader, 3);
		fragment(reader, "TxtReaderLayout").getView().findViewById(R.id.reader_layout_bold_toggle).performClick();
		assertEquals(!bold, AppPaths.bold);
		clearFragments(reader);

		tapMenuItem(reader, 5);
		((SeekBar) fragment(reader, "TxtReaderLight").getView().findViewById(R.id.reader_opt_brightness_progress)).setProgress(30);
		assertEquals((30 + cn.velvinor.webreader.menu.BrightnessHelper.minBrightness) / 100f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
		clearFragments(reader);

		tapMenuItem(reader, 4);
		View jump = fragment(reader, "TxtReaderJump").getView();
		((SeekBar) jump.findViewById(R.id.reader_jump_seekbar)).setProgress(50);
		jump.findViewById(R.id.reader_jump_ok).performClick();
		idle();
		long half = view.getReadingPosition().length / 2;
		assertTrue(Math.abs(view.getReadingPosition().point - half) < 2000);
	}

	@Test
	public void searchFindsTheWordAndSelectionSavesAHighlightWithANote() throws Exception {
		File txt = txtBook("search.txt");
		ReaderActivity reader = open(txt.getPath(), "txt3", null).get();
		BookView view = reader.getBookView();
		waitForChapters(view);
		reader.toggleMenu();
		idle();
		fragment(reader, "TxtReaderMenu").getView().findViewById(R.id.reader_menu_search_btn).performClick();
		idle();
		View search = fragment(reader, "fragment_txtreader_search").getView();
		((EditText) search.findViewById(R.id.reader_search_input)).setText("钥匙");
		search.findViewById(R.id.reader_search_go).performClick();
		ListView hits = (ListView) search.findViewById(R.id.reader_search_list);
		for (int i = 0; i < 50 && hits.getCount() == 0; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(1, hits.getCount());
		hits.performItemClick(null, 0, 0);
		idle();
		assertTrue(view.getPageText().contains("钥匙"));

		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, 20, 20);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		touch(view, MotionEvent.ACTION_UP, down, 20, 20);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.addcolor_two).performClick();
		for (int i = 0; i < 20 && view.getNotes().isEmpty(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(1, view.getNotes().size());

		down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, 20, 20);
		touch(view, MotionEvent.ACTION_UP, down, 20, 20);
		idle();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.note_content)).setText("我的笔记");
		dialog.findViewById(R.id.ok).performClick();
		idle();
		int id = ((com.velvinor.readeriyd.note.data.Note) view.getNotes().get(0)).id;
		assertEquals("我的笔记", BookmarkDatabase.getInstance().getNote(id));
	}
}
