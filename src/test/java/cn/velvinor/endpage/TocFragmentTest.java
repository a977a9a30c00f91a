package cn.velvinor.endpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.knowledge.WebTabsTest;
import cn.velvinor.maintab.nav.MainTabSwitcher;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.webapi.BridgeTest;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.NoteShareFragment;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.reader.ReadingJoySWSW.R;
import com.velvinor.readeriyd.BookView;
import com.sun.net.httpserver.HttpServer;
import com.velvinor.readeriyd.ChapterInfo2;

import example.appserver.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TocFragmentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the table of contents as the reader menu's showToc does. */
	private TocFragment showToc(ReaderActivity reader, int tab) {
		Bundle bundle = new Bundle();
		bundle.putInt("default_tab", tab);
		bundle.putInt("readerFlag", 0);
		reader.showIydFragment(TocFragment.class, "fragment_toc", true, bundle);
		idle();
		return (TocFragment) reader.getSupportFragmentManager().findFragmentByTag("fragment_toc");
	}

	@Test
	public void txtBookTocListsChaptersAndNotesAndTapsGoThere() throws Exception {
		StringBuilder s = new StringBuilder();
		for (int c = 1; c <= 3; c++) {
			s.append("第").append(c).append("章 开始\n");
			for (int i = 0; i < 200; i++)
				s.append("这是第").append(c).append("章的第").append(i).append("段文字。\n");
		}
		File txt = tmp.newFile("book.txt");
		FileOutputStream out = new FileOutputStream(txt);
		out.write(s.toString().getBytes("UTF-8"));
		out.close();
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(txt.getPath()));
		open.putExtra("bookId", "t1");
		open.putExtra("work_dir", 0);
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, open).setup().get();
		BookView view = reader.getBookView();
		view.nextPage();
		for (int i = 0; i < 50 && view.getChapterList().size() < 3; i++) {
			Thread.sleep(100);
			idle();
		}
		ChapterInfo2 second = (ChapterInfo2) view.getChapterList().get(1);
		ChapterInfo2 third = (ChapterInfo2) view.getChapterList().get(2);

		TocFragment toc = showToc(reader, 0);
		assertEquals(3, toc.catalogView.chapterAdapter.getCount());
		// Row 0 is the header, so row 2 is the second chapter.
		toc.catalogView.chapterListView.performItemClick(null, 2, 2);
		idle();
		assertEquals(second.offset, view.getReadingPosition().point);
		assertFalse(toc.isAdded());

		// A note in the third chapter, saved where the reader saves notes (ReaderCallbacks.saveNote).
		long at = third.offset + 30;
		BookmarkDatabase.getInstance().insertNote(null, txt.getPath(), null, third.title, "这是第3章的第1段", at, at + 20, 0,
				System.currentTimeMillis(), 0, "note", null, true);
		toc = showToc(reader, 1);
		assertEquals(1, toc.noteTabView.cloudAdapter.getCount());
		toc.noteTabView.cloudAdapter.onItemClick(null, null, 0, 0);
		idle();
		assertEquals(third.title, view.getChapterName());
		assertFalse(toc.isAdded());

		// A bookmark two pages into the second chapter, saved as the reader menu's addBookmark does.
		view.gotoPosition(null, second.offset);
		view.nextPage();
		view.nextPage();
		long mark = view.getReadingPosition().point;
		BookmarkDatabase.getInstance().insertBookmark(view.buildBookmark(), true, true);
		view.gotoPosition(null, 0);
		toc = showToc(reader, 1);
		assertEquals(2, toc.noteTabView.cloudAdapter.getCount());
		for (int i = 0; i < 2; i++)
			if (second.title.equals(((com.velvinor.readeriyd.ChapterData) toc.noteTabView.cloudAdapter.getItem(i)).chapterName))
				toc.noteTabView.cloudAdapter.onItemClick(null, null, i, i);
		idle();
		assertEquals(mark, view.getReadingPosition().point);

		// Delete on a row's long-press sheet removes it from the store and the list.
		toc = showToc(reader, 1);
		toc.noteTabView.cloudAdapter.onItemLongClick(null, null, 0, 0);
		toc.noteTabView.dialog.findViewById(R.id.button1).performClick();
		assertEquals(1, toc.noteTabView.cloudAdapter.getCount());
		android.database.Cursor rows = BookmarkDatabase.getInstance().queryBookmarks(view.getReadingPosition(), 3, true);
		assertEquals(1, rows.getCount());
		rows.close();
	}

	@Test
	public void contentsListFillsThePageAndScrolls() throws Exception {
		StringBuilder s = new StringBuilder();
		for (int c = 1; c <= 30; c++)
			s.append("第").append(c).append("章 开始\n正文。\n");
		ReaderActivity reader = openText("long.txt", s.toString(), "t3");
		for (int i = 0; i < 50 && reader.getBookView().getChapterList().size() < 30; i++) {
			Thread.sleep(100);
			idle();
		}
		ListView list = showToc(reader, 0).catalogView.chapterListView;
		assertTrue(list.getChildCount() > 3);
		assertTrue(list.canScrollVertically(1));
	}

	@Test
	public void contentsHighlightTheLastChapterWhenReadingIt() throws Exception {
		ReaderActivity reader = openText("last.txt", "第1章 开始\n正文。\n第2章 继续\n正文。\n第3章 结束\n正文。\n", "t4");
		BookView view = reader.getBookView();
		for (int i = 0; i < 50 && view.getChapterList().size() < 3; i++) {
			Thread.sleep(100);
			idle();
		}
		view.gotoPosition(null, ((ChapterInfo2) view.getChapterList().get(2)).offset);
		CatalogAdapter rows = showToc(reader, 0).catalogView.chapterAdapter;
		// the chapter list is loaded again in the background; its answer sets the selection
		for (int i = 0; i < 50 && rows.selectedPosition != 2; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(2, rows.selectedPosition);
	}

	@Test
	public void noteSharedFromTheContentsUploadsItsText() throws Exception {
		server = standIn();
		ReaderActivity reader = openText("note.txt", "第1章 开始\n这是第1章的第1段文字。\n", "t2");
		BookmarkDatabase.getInstance().insertNote(null, reader.getIntent().getData().getPath(), null, "第1章 开始", "这是第1章的第1段", 10, 30, 0,
				System.currentTimeMillis(), 0, "note", null, true);
		TocFragment toc = showToc(reader, 1);
		// Share on the row's long-press sheet opens the note share screen; its send uploads the note.
		toc.noteTabView.cloudAdapter.onItemLongClick(null, null, 0, 0);
		toc.noteTabView.dialog.findViewById(R.id.button3).performClick();
		idle();
		NoteShareFragment share = (NoteShareFragment) reader.getSupportFragmentManager().findFragmentByTag(NoteShareFragment.class.getName());
		share.selectedPlatform = 3;
		share.getView().findViewById(2131230792).performClick();
		for (int i = 0; i < 100 && share.iconUrl == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(String.valueOf(share.iconUrl).startsWith("http://s.reader.example/snapshot/"));
	}

	@Test
	public void storeBookBookmarkOpensItsOwnChapter() throws Exception {
		File dir = tmp.newFolder("s1");
		FileOutputStream out = new FileOutputStream(new File(dir, "list.iyd2"));
		out.write("s1\n书\n作者\nfalse\n连载\nc1|第一章|true|10\nc2|第二章|true|10\n".getBytes("UTF-8"));
		out.close();
		for (int c = 1; c <= 2; c++) {
			out = new FileOutputStream(new File(dir, "c" + c + ".iyd2"));
			out.write(("第" + c + "章的内容。\n").getBytes("UTF-8"));
			out.close();
		}
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(dir.getPath()));
		open.putExtra("bookId", "s1");
		open.putExtra("chapterid", "c2");
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, open).setup().get();
		BookView view = reader.getBookView();
		BookmarkDatabase.getInstance().insertBookmark(view.buildBookmark(), true, true);
		view.gotoPosition("c1", 0);
		TocFragment toc = showToc(reader, 1);
		toc.noteTabView.cloudAdapter.onItemClick(null, null, 0, 0);
		idle();
		assertEquals("c2", view.getChapterId());
	}

	@Test
	public void storeBookTocShowsTheStandInsListAndATappedChapterIsDownloaded() throws Exception {
		server = standIn();
		ReaderActivity reader = openText("store.txt", "第1章 开始\n正文。\n", "10002");
		BookListItem book = new BookListItem();
		book.bookId = "10002";
		book.name = "星河来信";
		book.bookStatus = "0";
		new BookDao().insertBook(reader, UserSession.getUSER(), book);
		TocFragment toc = showToc(reader, 0);
		for (int i = 0; i < 100 && (toc.catalogView.bookFragment == null || toc.catalogView.moreButton.getVisibility() != android.view.View.GONE); i++) {
			Thread.sleep(50);
			idle();
		}
		// The open list shows the stand-in's two chapters; a serial book (连载) offers no whole-book download.
		ListView list = toc.catalogView.secondaryListView;
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(android.view.View.GONE, toc.catalogView.moreButton.getVisibility());
		// The first chapter, not on the phone yet, downloads by its id and is listed as downloaded.
		list.getAdapter().getView(1, null, list).findViewById(R.id.chapter_item_layout).performClick();
		runDownload(reader);
		String saved = new String(java.nio.file.Files.readAllBytes(new File(AppStoragePaths.getBookDirFor("10002") + "list.iyd2").toPath()), "UTF-8");
		assertTrue(saved, saved.contains("\n1|第一章 信号|true|"));
	}

	@Test
	public void chaptersLoadedFromTheContentsOpenInTheOpenReader() throws Exception {
		server = standIn();
		// The reader opens a book whose folder holds its second chapter alone.
		String dir = AppStoragePaths.getBookDirFor("10001");
		new File(dir).mkdirs();
		java.nio.file.Files.write(new File(dir + "list.iyd2").toPath(), "10001\n山城夜话\n林远\nfalse\n1\n2|第二章 茶馆|true|10\n".getBytes("UTF-8"));
		java.nio.file.Files.write(new File(dir + "2.iyd2").toPath(), "第二章 茶馆\n".getBytes("UTF-8"));
		ReaderActivity reader = openReader(new Intent(Intent.ACTION_VIEW, Uri.parse(dir)).putExtra("bookId", "10001").putExtra("work_dir", 0));
		// 加载更多章节 downloads the whole book; in the reopened contents, 第一章 opens in this reader.
		TocFragment toc = showToc(reader, 0);
		for (int i = 0; i < 100 && toc.catalogView.moreButton.getVisibility() != android.view.View.VISIBLE; i++) {
			Thread.sleep(50);
			idle();
		}
		toc.catalogView.moreButton.performClick();
		runDownload(reader);
		toc = showToc(reader, 0);
		for (int i = 0; i < 100 && toc.catalogView.bookFragment == null; i++) {
			Thread.sleep(50);
			idle();
		}
		ListView list = toc.catalogView.secondaryListView;
		list.getAdapter().getView(1, null, list).findViewById(R.id.chapter_item_layout).performClick();
		idle();
		assertEquals("1", reader.getBookView().getChapterId());
	}

	@Test
	public void downloadedStoreBooksKeepTheirChaptersAfterTheContentsAndReopen() throws Exception {
		server = standIn();
		MainTab tab = Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 2)).setup().get();
		WebView page = WebTabsTest.findWebView(MainTabSwitcher.getInstance().getCurrentView().getView());
		String[][] books = { { "10001", "3" }, { "10002", "2" } };
		for (String[] book : books) {
			// The book city page's 下载 link; its download service shelves the book.
			BridgeTest.prompt(page, "native_call", "{\"appFunc\":\"download_all_chapters\",\"data\":{\"bookId\":\"" + book[0] + "\"}}", book[0]);
			runDownload(tab);
			TocFragment toc = showToc(openFromShelf(tab, book[0]), 0);
			for (int i = 0; i < 100 && toc.catalogView.bookFragment == null; i++) {
				Thread.sleep(50);
				idle();
			}
			ReaderActivity again = openFromShelf(tab, book[0]);
			assertEquals(Integer.parseInt(book[1]), again.getBookView().getChapterList().size());
		}
	}

	@Test
	public void aStoreBookSavedAgainReadsAsText() throws Exception {
		server = standIn();
		MainTab tab = Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 2)).setup().get();
		WebView page = WebTabsTest.findWebView(MainTabSwitcher.getInstance().getCurrentView().getView());
		// The second save goes into the folder the first one made.
		for (int i = 0; i < 2; i++) {
			BridgeTest.prompt(page, "native_call", "{\"appFunc\":\"download_all_chapters\",\"data\":{\"bookId\":\"10001\"}}", "10001");
			runDownload(tab);
		}
		assertTrue(openFromShelf(tab, "10001").getBookView().getPageText().contains("雨夜"));
	}

	/** The server stand-in, reached through the proxy properties as the start command does. */
	private static HttpServer standIn() throws Exception {
		HttpServer server = AppServer.start(new File("stubs/example/appserver/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	@After
	public void stopStandIn() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null)
			server.stop(0);
	}

	/** Runs the download service the activity started last and waits until the book is saved. */
	private static void runDownload(android.app.Activity from) throws Exception {
		Intent download;
		while (!BookDownloadService.class.getName().equals((download = shadowOf(from).getNextStartedService()).getComponent().getClassName())) {
		}
		Robolectric.buildService(BookDownloadService.class, download).create().startCommand(0, 1);
		for (int i = 0; i < 200 && BookDownLoadUtil.isDownloading(download.getStringExtra("bookid")); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Opens the book as the shelf's tap does (BookActionListener.openBook) in the reader it starts. */
	private static ReaderActivity openFromShelf(android.app.Activity from, String id) throws Exception {
		assertTrue(new BookReadManager(from, 0).openBook(id, null, false));
		Intent open = null;
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;)
			open = next;
		return openReader(open);
	}

	/** Starts the reader on the intent and waits until its book is open. */
	private ReaderActivity openText(String name, String text, String bookId) throws Exception {
		File txt = tmp.newFile(name);
		java.nio.file.Files.write(txt.toPath(), text.getBytes("UTF-8"));
		return openReader(new Intent(Intent.ACTION_VIEW, Uri.parse(txt.getPath())).putExtra("bookId", bookId).putExtra("work_dir", 0));
	}

	private static ReaderActivity openReader(Intent open) throws Exception {
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, open).setup().get();
		for (int i = 0; i < 50 && !reader.getBookView().isBookOpened(); i++) {
			Thread.sleep(100);
			idle();
		}
		return reader;
	}

	private static void put(ZipOutputStream z, String name, String text) throws Exception {
		z.putNextEntry(new ZipEntry(name));
		z.write(text.getBytes("UTF-8"));
		z.closeEntry();
	}

	@Test
	public void epubTocListsChaptersAndATapOpensTheChapter() throws Exception {
		File epub = tmp.newFile("book.epub");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(epub));
		put(z, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
		put(z, "OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
				+ "<metadata><dc:title>山海</dc:title></metadata><manifest><item id=\"c1\" href=\"c1.html\"/><item id=\"c2\" href=\"c2.html\"/>"
				+ "<item id=\"c3\" href=\"c3.html\"/></manifest><spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/></spine></package>");
		for (int i = 1; i <= 3; i++)
			put(z, "OEBPS/c" + i + ".html", "<html><body>第" + i + "章</body></html>");
		z.close();
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub));
		WebReaderActivity reader = Robolectric.buildActivity(WebReaderActivity.class, open).setup().get();
		for (int i = 0; i < 50 && reader.readerView.getChapterList() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		// As the web reader menu's first item does.
		Bundle bundle = new Bundle();
		bundle.putInt("default_tab", 0);
		bundle.putInt("readerFlag", 1);
		reader.showIydFragment(TocFragment.class, "fragment_toc", true, bundle);
		idle();
		TocFragment toc = (TocFragment) reader.getSupportFragmentManager().findFragmentByTag("fragment_toc");
		assertEquals(3, toc.catalogView.readerAdapter.getCount());
		toc.catalogView.chapterListView.performItemClick(null, 3, 3);
		idle();
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(WebReaderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c3", next.getStringExtra("chapterid"));
		assertFalse(toc.isAdded());
	}
}
