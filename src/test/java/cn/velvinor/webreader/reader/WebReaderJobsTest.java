package cn.velvinor.webreader.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.velvinor.webreader.ui.WebReaderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebReaderJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void put(ZipOutputStream z, String name, String text) throws Exception {
		put(z, name, text, 0);
	}

	static void put(ZipOutputStream z, String name, String text, int key) throws Exception {
		z.putNextEntry(new ZipEntry(name));
		byte[] b = text.getBytes("UTF-8");
		for (int i = 0; i < b.length; i++)
			b[i] ^= key;
		z.write(b);
		z.closeEntry();
	}

	/** A raw epub: container, OPF, NCX and two xhtml chapters. */
	File makeEpub() throws Exception {
		return makeEpub("book.epub", 0);
	}

	/** The same book; a store package (.iyde) has its chapters xor-ed with the key of its password.txt. */
	File makeEpub(String name, int key) throws Exception {
		File f = tmp.newFile(name);
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		put(z, "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
				+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		put(z, "OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
				+ "<metadata><dc:title>山海</dc:title></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ "<item id=\"c1\" href=\"c1.xhtml\"/><item id=\"c2\" href=\"c2.xhtml\"/></manifest>"
				+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
		put(z, "OEBPS/toc.ncx", "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
				+ "<navPoint id=\"n1\"><navLabel><text>第一章</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
				+ "<navPoint id=\"n2\"><navLabel><text>第二章</text></navLabel><content src=\"c2.xhtml\"/></navPoint></navMap></ncx>");
		put(z, "OEBPS/c1.xhtml", "<html><head><title>1</title></head><body><p>第一章正文</p></body></html>", key);
		put(z, "OEBPS/c2.xhtml", "<html><head><title>2</title></head><body><p>第二章正文</p></body></html>", key);
		z.close();
		return f;
	}

	ActivityController<WebReaderActivity> last;

	WebReaderActivity open(Intent intent) throws Exception {
		ActivityController<WebReaderActivity> c = last = Robolectric.buildActivity(WebReaderActivity.class, intent).setup();
		WebReaderActivity reader = c.get();
		for (int i = 0; i < 50 && (reader.readerView.getChapterList() == null || reader.readerView.getCurrentMark() == null); i++) {
			Thread.sleep(100);
			idle();
		}
		return reader;
	}

	/** What reader.js does once the chapter is laid out: reports its page count. */
	static void paged(WebReaderActivity reader, int pages) throws Exception {
		for (int i = 0; i < 50 && shadowOf(reader.readerView.selectionWebView).getLastLoadDataWithBaseURL() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		reader.readerView.selectionWebView.new Bridge().onPageCount(pages);
		idle();
	}

	@Test
	public void epubOpensTurnsPagesAndKeepsItsPlace() throws Exception {
		File epub = makeEpub();
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub)));
		ReaderView view = reader.readerView;
		assertEquals(2, view.getChapterList().size());
		paged(reader, 3);
		String html = shadowOf(view.selectionWebView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("第一章正文") && html.contains("webreader/reader.js"));
		view.nextPage();
		idle();
		assertEquals(1, view.getCurrentMark().getPageIndex());
		assertEquals("javascript:goPage(1)", shadowOf(view.selectionWebView).getLastLoadedUrl());
		view.nextPage();
		view.nextPage();
		idle();
		// The next chapter loads on the reader's worker thread.
		for (int i = 0; i < 50 && !shadowOf(view.selectionWebView).getLastLoadDataWithBaseURL().data.contains("第二章正文"); i++) {
			Thread.sleep(100);
			idle();
		}
		paged(reader, 2);
		assertTrue(shadowOf(view.selectionWebView).getLastLoadDataWithBaseURL().data.contains("第二章正文"));
		String second = view.getCurrentMark().getChapterId();
		view.nextPage();
		idle();
		assertEquals(1, view.getCurrentMark().getPageIndex());
		// Leaving saves the AUTO record; opening the book again comes back to it.
		last.pause().stop().destroy();
		WebReaderActivity again = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub)));
		assertEquals(second, again.readerView.getCurrentMark().getChapterId());
		paged(again, 2);
		assertTrue(shadowOf(again.readerView.selectionWebView).getLastLoadDataWithBaseURL().data.contains("第二章正文"));
		assertEquals(1, again.readerView.getCurrentMark().getPageIndex());
		// The percent extra places the first chapter's page.
		Intent at = new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub));
		at.putExtra("chapterid", (String) null).putExtra("percent", 0.5f);
		WebReaderActivity third = open(at);
		paged(third, 4);
		assertEquals(2, third.readerView.getCurrentMark().getPageIndex());
	}

	@Test
	public void unpackedStoreBookOpensAtTheChapterAndPercentGiven() throws Exception {
		String dir = cn.velvinor.app.AppStoragePaths.getEpubBookPath("10086");
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		cn.velvinor.webreader.iyde.loader.IydeDownloader.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
				.unpack(makeEpub("10086.iyde", 5).getPath(), dir, true, new cn.velvinor.webreader.iyde.loader.IydeListener() {
					public void onProgress(int max, int progress) {
					}

					public void onStatus(String status, cn.velvinor.webreader.iyde.loader.BookRecord record) {
						done.countDown();
					}
				});
		assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
		cn.velvinor.service.util.FileUtils.writeFile("5", dir + "password.txt", false);
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebReaderActivity.class);
		intent.putExtra("bookid", "10086").putExtra("chapterid", "c2").putExtra("percent", 0.5f).putExtra("work_dir", 0);
		WebReaderActivity reader = open(intent);
		assertEquals(2, reader.readerView.getChapterList().size());
		paged(reader, 4);
		assertTrue(shadowOf(reader.readerView.selectionWebView).getLastLoadDataWithBaseURL().data.contains("第二章正文"));
		assertEquals(2, reader.readerView.getCurrentMark().getPageIndex());
	}

	/** Opens the reader menu as the menu bar's 菜单 does and taps one grid slot. */
	static void tapMenu(WebReaderActivity reader, int slot) {
		reader.onMenuClick();
		idle();
		android.widget.GridView grid = (android.widget.GridView) reader.getSupportFragmentManager()
				.findFragmentByTag("fragment_web_reader_menu").getView().findViewById(2131232063);
		grid.performItemClick(null, slot, slot);
		idle();
		if (slot == 6) { // day/night leaves the menu open
			reader.getSupportFragmentManager().popBackStack();
			idle();
		}
	}

	static boolean shows(WebReaderActivity reader, String tag) {
		android.support.v4.app.Fragment f = reader.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isAdded();
	}

	@Test
	public void menuOpensEachPanel() throws Exception {
		WebReaderActivity.setReaderMode(0);
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub())));
		paged(reader, 3);
		String[] tags = { "fragment_toc", "ReaderError", null, "ReaderLayout", "ReaderJump", "fragment_reader_light", null,
				"fragment_reader_font", "ReaderBg", "ReaderMore" };
		for (int slot = 0; slot < tags.length; slot++) {
			tapMenu(reader, slot);
			if (slot == 6) { // day to night, and back
				assertEquals(1, WebReaderActivity.getReaderMode());
				tapMenu(reader, 6);
				assertEquals(0, WebReaderActivity.getReaderMode());
			}
			if (tags[slot] != null)
				assertTrue(tags[slot], shows(reader, tags[slot]));
			assertFalse("" + slot, shows(reader, "fragment_web_reader_menu"));
		}
		// Share: a book opened from a file can't be shared.
		tapMenu(reader, 2);
		assertEquals("此书暂时无法跟帖", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// Text zoom: the size slider, once let go, stores the zoom.
		tapMenu(reader, 7);
		android.widget.SeekBar seek = (android.widget.SeekBar) reader.getSupportFragmentManager().findFragmentByTag("fragment_reader_font")
				.getView().findViewById(reader.getResources().getIdentifier("sizeSeekBar", "id", reader.getPackageName()));
		float before = cn.velvinor.app.ReadingJoyApp.iydSysConfig.getFloat("Reader_TextZoom", -1);
		seek.setProgress(seek.getProgress() > 50 ? 10 : 90);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertNotEquals(before, cn.velvinor.app.ReadingJoyApp.iydSysConfig.getFloat("Reader_TextZoom", -1), 0.001f);
		// Bookmark: the menu's bookmark button saves the page.
		reader.onMenuClick();
		idle();
		reader.getSupportFragmentManager().findFragmentByTag("fragment_web_reader_menu").getView().findViewById(2131232062).performClick();
		idle();
		assertEquals("添加书签成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(cn.velvinor.provider.sync.NoteStore.getInstance().hasNoteInChapter(reader.readerView.getCurrentMark()));
	}

	@Test
	public void fullscreenAndOrientationButtonsShowWhatTheWindowDoes() throws Exception {
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub())));
		paged(reader, 3);
		tapMenu(reader, 3);
		android.view.View fullscreen = reader.getSupportFragmentManager().findFragmentByTag("ReaderLayout").getView()
				.findViewById(reader.getResources().getIdentifier("web_layout_fullscreen_button", "id", reader.getPackageName()));
		for (int i = 0; i < 2; i++) {
			fullscreen.performClick();
			idle();
			boolean full = (reader.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
			assertEquals(full, fullscreen.isSelected());
			assertEquals(full, cn.velvinor.webreader.menu.MenuSettings.isFullScreen());
		}
		tapMenu(reader, 9);
		android.view.View settings = reader.getSupportFragmentManager().findFragmentByTag("ReaderMore").getView();
		android.view.View portrait = settings.findViewById(reader.getResources().getIdentifier("portrait_button", "id", reader.getPackageName()));
		android.view.View landscape = settings.findViewById(reader.getResources().getIdentifier("landscape_button", "id", reader.getPackageName()));
		// nothing stored yet: portrait, the system's reading of code 1
		assertTrue(portrait.isSelected());
		landscape.performClick();
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		assertTrue(landscape.isSelected());
		assertFalse(portrait.isSelected());
	}

	@Test
	public void contentsNotesTabShowsEachNotesText() throws Exception {
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub())));
		paged(reader, 3);
		reader.readerView.selectionWebView.new Bridge().onSelect("{\"text\":\"第一章正文\",\"start\":0,\"end\":5}");
		idle();
		// As the web reader menu's first item does, on the notes tab.
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putInt("default_tab", 1);
		bundle.putInt("readerFlag", 1);
		reader.showIydFragment(cn.velvinor.endpage.TocFragment.class, "fragment_toc", true, bundle);
		idle();
		android.widget.ListView list = (android.widget.ListView) reader.getSupportFragmentManager().findFragmentByTag("fragment_toc")
				.getView().findViewById(reader.getResources().getIdentifier("note_list", "id", reader.getPackageName()));
		String row = ((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText().toString();
		assertEquals("第一章\n第一章正文", row);
	}

	@Test
	public void noteWithoutContentIsSavedAndTwoPicturesKeepTheTextBetweenThem() throws Exception {
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub())));
		cn.velvinor.provider.sync.NoteStore store = cn.velvinor.provider.sync.NoteStore.getInstance();
		// a note of the open chapter with a label but no content
		ReaderInfo note = new ReaderInfo();
		note.setBookId(reader.readerView.getCurrentMark().getBookId());
		note.setChapterId(reader.readerView.getCurrentMark().getChapterId());
		note.setLabel("第一章正文");
		note.operateId = "n1";
		assertTrue(store.saveNote(note, NoteType.NOTE, false) >= 0);
		assertTrue(store.hasNote(note));
		// a rich note with two web pictures keeps the text between them
		note.content = "<img src=\"http://img.example/a.png\">第一章<img src=\"http://img.example/b.png\">";
		note.operateId = "n2";
		store.saveNote(note, NoteType.NOTE, false);
		android.database.Cursor row = store.queryNoteByOperateId("n2");
		assertEquals("第一章", row.getString(row.getColumnIndex("_rich_keyword")));
		row.close();
	}

	@Test
	public void emptyNoteListEditsWithoutCrashingAndShowsANoteAddedLater() throws Exception {
		// A user with no notes yet (notes are kept per user).
		cn.velvinor.app.ReadingJoyApp.iydSysConfig.putString("User" + cn.velvinor.user.UserSession.getSimId() + "USER", "u300");
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub())));
		paged(reader, 3);
		reader.showIydFragment(cn.velvinor.webreader.ui.NoteListFragment.class, "fragment_note_list", true, null);
		idle();
		android.view.View notes = reader.getSupportFragmentManager().findFragmentByTag("fragment_note_list").getView();
		// No notes yet: the help page shows, and the edit button is still there to tap.
		assertEquals(android.view.View.VISIBLE, notes.findViewById(2131232032).getVisibility());
		notes.findViewById(2131232029).performClick();
		idle();
		assertEquals(android.view.View.VISIBLE, notes.findViewById(2131231370).getVisibility());
		notes.findViewById(2131231375).performClick(); // 取消
		idle();
		assertEquals(android.view.View.GONE, notes.findViewById(2131231370).getVisibility());
		// A selection becomes a note; closing its editor brings the list back with the book.
		reader.readerView.selectionWebView.new Bridge().onSelect("{\"text\":\"第一章正文\",\"start\":0,\"end\":5}");
		idle();
		reader.getSupportFragmentManager().popBackStack();
		idle();
		assertEquals(android.view.View.VISIBLE, notes.findViewById(2131230983).getVisibility());
		assertEquals(1, ((android.widget.ListView) notes.findViewById(2131232031)).getAdapter().getCount());
	}

	/** What notes.html sends through prompt(); returns the javascript the editor answers with. */
	static String pageCall(android.webkit.WebView page, String api, String params) {
		android.webkit.JsPromptResult result = org.robolectric.util.ReflectionHelpers.callConstructor(android.webkit.JsPromptResult.class,
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.webkit.JsResult.ResultReceiver.class,
						new android.webkit.JsResult.ResultReceiver() {
							public void onJsResultComplete(android.webkit.JsResult r) {
							}
						}));
		shadowOf(page).getWebChromeClient().onJsPrompt(page, "", "{\"apiName\":\"" + api + "\",\"params\":" + params
				+ ",\"handlerId\":\"h1\"}", "", result);
		idle();
		return shadowOf(page).getLastLoadedUrl();
	}

	/** Keeps the javascript: URLs that pages are given; a native call's answer comes before ifs.bridge.accepted(). */
	@org.robolectric.annotation.Implements(android.webkit.WebView.class)
	public static class ShadowRecordingWebView extends org.robolectric.shadows.ShadowWebView {
		static final java.util.List<String> loaded = new java.util.ArrayList<>();

		@org.robolectric.annotation.Implementation
		protected void loadUrl(String url) {
			loaded.add(url);
			super.loadUrl(url);
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = ShadowRecordingWebView.class)
	public void selectionBecomesANoteThatIsEditedAndListed() throws Exception {
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub())));
		paged(reader, 3);
		// reader.js reports a selection.
		reader.readerView.selectionWebView.new Bridge().onSelect("{\"text\":\"第一章正文\",\"start\":0,\"end\":5}");
		idle();
		assertTrue(shadowOf(reader.readerView.selectionWebView).getLastLoadedUrl().startsWith("javascript:note_add("));
		cn.velvinor.webreader.ui.NoteEditorFragment editor = (cn.velvinor.webreader.ui.NoteEditorFragment) reader.getSupportFragmentManager()
				.findFragmentByTag("fragment_note_editor");
		assertTrue(editor.isAdded());
		android.webkit.WebView page = (android.webkit.WebView) editor.getView().findViewById(
				reader.getResources().getIdentifier("fragment_note_web_view", "id", reader.getPackageName()));
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("notes.html"));
		// The page asks for the book's notes and gets the selection back.
		assertEquals("javascript:ifs.bridge.accepted()", pageCall(page, "native_call", "{\"appFunc\":\"get_detailed_notes\"}"));
		String answer = ShadowRecordingWebView.loaded.get(ShadowRecordingWebView.loaded.size() - 2);
		assertTrue(answer, answer.startsWith("javascript:ifs.bridge.callreturn('h1','"));
		assertTrue(java.net.URLDecoder.decode(answer, "UTF-8"), java.net.URLDecoder.decode(answer.substring(38), "UTF-8").contains("第一章正文"));
		// Saving the edited page stores it as a note edit.
		pageCall(page, "huaxian", "{\"appFunc\":\"save_html_file\",\"data\":\"<html><body>第一章正文 批注</body></html>\"}");
		assertEquals("保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The note list shows the book.
		reader.showIydFragment(cn.velvinor.webreader.ui.NoteListFragment.class, "fragment_note_list", true, null);
		idle();
		android.widget.ListView list = (android.widget.ListView) reader.getSupportFragmentManager().findFragmentByTag("fragment_note_list")
				.getView().findViewById(2131232031);
		// The book's highlights and the saved edit.
		assertEquals(2, list.getAdapter().getCount());

		// Share and sync go to the note servers: here the server stand-in, reached through the proxy properties.
		com.sun.net.httpserver.HttpServer server = example.appserver.AppServer.start(new File("stubs/example/appserver/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			reader.getSupportFragmentManager().popBackStack();
			idle();
			editor.getView().findViewById(reader.getResources().getIdentifier("fragment_note_toolbar_snapshot_btn", "id", reader.getPackageName()))
					.performClick();
			assertEquals("javascript:saveBodyFile()", shadowOf(page).getLastLoadedUrl());
			pageCall(page, "huaxian", "{\"appFunc\":\"save_body_file\",\"data\":\"%3Cp%3E%E7%AC%AC%E4%B8%80%E7%AB%A0%3C%2Fp%3E\"}");
			for (int i = 0; i < 50 && !shows(reader, cn.velvinor.webreader.ui.NoteShareFragment.class.getName()); i++) {
				Thread.sleep(100);
				idle();
			}
			assertTrue(shows(reader, cn.velvinor.webreader.ui.NoteShareFragment.class.getName()));
			// Sync uploads the saved edit.
			new cn.velvinor.webreader.ui.NoteSyncManager(reader).startUpload();
			for (int i = 0; i < 50 && cn.velvinor.webreader.ui.NoteSyncUtils.getAllEditNotes().get(0).cloudPath == null; i++) {
				Thread.sleep(100);
				idle();
			}
			// The multipart upload's tag 194 gets the stand-in's snapshot address.
			assertTrue(String.valueOf(cn.velvinor.webreader.ui.NoteSyncUtils.getAllEditNotes().get(0).cloudPath).startsWith("http://s.reader.example/snapshot/n"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
		// A tap on a picture in the chapter opens it zoomed.
		File pic = tmp.newFile("pic.png");
		FileOutputStream out = new FileOutputStream(pic);
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		reader.readerView.selectionWebView.new Bridge().openImage("file://" + pic.getPath());
		idle();
		assertTrue(shows(reader, "fragment_reader_imageview"));
	}

	@Test
	public void oneTapOnTheCustomBackgroundMenuClosesOnlyThatMenu() throws Exception {
		WebReaderActivity.setReaderMode(0);
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub())));
		paged(reader, 3);
		tapMenu(reader, 8);
		// The background menu's 自定义背景 button opens the custom colours over it.
		java.util.ArrayList<android.view.View> button = new java.util.ArrayList<>();
		reader.getSupportFragmentManager().findFragmentByTag("ReaderBg").getView().findViewsWithText(button, "自定义背景",
				android.view.View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		idle();
		// The custom menu's root, around its panel, takes the touches.
		android.view.View custom = (android.view.View) reader.getSupportFragmentManager().findFragmentByTag("ReaderCustomBg").getView()
				.findViewById(reader.getResources().getIdentifier("menu_font_background", "id", reader.getPackageName())).getParent();
		assertEquals(2, reader.getSupportFragmentManager().getBackStackEntryCount());
		// One tap outside the panel: press, a small move and release.
		custom.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
		custom.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 101, 101, 0));
		custom.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 101, 101, 0));
		idle();
		assertFalse(shows(reader, "ReaderCustomBg"));
		assertTrue(shows(reader, "ReaderBg"));
		assertEquals(1, reader.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void draggingBrightnessDownStopsAtTheMinimum() throws Exception {
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub())));
		paged(reader, 3);
		cn.velvinor.webreader.menu.BrightnessHelper.applyBrightness(15, reader);
		// A drag of 100 px down the page lowers the brightness by 10, below the minimum of 10.
		PageView page = reader.readerView.pageView;
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 200, 300, 0));
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_MOVE, 200, 400, 0));
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 200, 400, 0));
		idle();
		assertEquals(10, cn.velvinor.webreader.menu.BrightnessHelper.getWindowBrightness(reader));
	}

	@Test
	public void themeSlotIsEnabledAgainAfterNightModeIsTurnedOff() throws Exception {
		WebReaderActivity.setReaderMode(0);
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub())));
		paged(reader, 3);
		reader.onMenuClick();
		idle();
		android.widget.GridView grid = (android.widget.GridView) reader.getSupportFragmentManager()
				.findFragmentByTag("fragment_web_reader_menu").getView().findViewById(2131232063);
		// Night: the background slot is greyed out.
		grid.performItemClick(null, 6, 6);
		idle();
		android.view.View row = grid.getAdapter().getView(8, null, grid);
		assertFalse(row.isEnabled());
		// Day again: the grid redraws its rows and the slot works again.
		grid.performItemClick(null, 6, 6);
		idle();
		assertEquals(0, WebReaderActivity.getReaderMode());
		assertTrue(grid.getAdapter().getView(8, row, grid).isEnabled());
	}

	@Test
	public void openingABookmarkOfTheOpenBookShowsItsChapter() throws Exception {
		WebReaderActivity reader = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub())));
		paged(reader, 3);
		PageView.pendingBookmark = null;
		ReaderInfo mark = new ReaderInfo();
		mark.setBookId(reader.readerView.getCurrentMark().getBookId());
		mark.setChapterId("c2");
		reader.readerView.openBookmark(mark);
		for (int i = 0; i < 50 && !shadowOf(reader.readerView.selectionWebView).getLastLoadDataWithBaseURL().data.contains("第二章正文"); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(shadowOf(reader.readerView.selectionWebView).getLastLoadDataWithBaseURL().data.contains("第二章正文"));
	}
}
