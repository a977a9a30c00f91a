package cn.velvinor.webreader.iyde;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velvinor.webreader.iyde.info.IydeBook;
import cn.velvinor.webreader.iyde.info.IydeBookFactory;
import cn.velvinor.webreader.iyde.loader.BookRecord;
import cn.velvinor.webreader.iyde.loader.IydeDownloader;
import cn.velvinor.webreader.iyde.loader.IydeListener;
import cn.velvinor.webreader.model.ChapterItem;
import cn.velvinor.webreader.reader.ReaderInfo;

@RunWith(RobolectricTestRunner.class)
public class IydePackageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void put(ZipOutputStream z, String name, String text) throws Exception {
		z.putNextEntry(new ZipEntry(name));
		z.write(text.getBytes("UTF-8"));
		z.closeEntry();
	}

	/** A two-chapter epub packed as an .iyde file. */
	File makePackage() throws Exception {
		return makePackage("10086");
	}

	File makePackage(String identifier) throws Exception {
		File f = tmp.newFile("book.iyde");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		put(z, "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
				+ "<rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
		put(z, "OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
				+ "<metadata><dc:identifier>" + identifier + "</dc:identifier><dc:title>山海</dc:title><dc:creator>某人</dc:creator>"
				+ "<meta name=\"status\" content=\"完结\"/><meta name=\"cover\" content=\"cov\"/></metadata>"
				+ "<manifest><item id=\"c1\" href=\"c1.html\"/><item id=\"c2\" href=\"c2.html\"/><item id=\"cov\" href=\"cover.jpg\"/></manifest>"
				+ "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
		put(z, "OEBPS/c1.html", "<html><body>one</body></html>");
		put(z, "OEBPS/c2.html", "<html><body>two</body></html>");
		put(z, "OEBPS/cover.jpg", "jpg");
		z.close();
		return f;
	}

	@Test
	public void packageIsReadAndUnpacked() throws Exception {
		File pkg = makePackage();
		File covers = tmp.newFolder("covers");
		IydeBook book = IydeBookFactory.load(pkg.getPath(), covers.getPath());
		assertEquals("10086", book.record.bookId);
		assertEquals("山海", book.record.name);
		assertEquals("完结", book.record.status);
		assertEquals(2, book.record.chapterCount);
		assertTrue(new File(book.coverPath).exists());

		final File dir = tmp.newFolder("unpacked");
		final List<Object> ends = new ArrayList<Object>();
		final CountDownLatch done = new CountDownLatch(1);
		IydeDownloader.getInstance(RuntimeEnvironment.getApplication()).unpack(pkg.getPath(), dir.getPath(), true, new IydeListener() {
			public void onProgress(int max, int progress) {
			}

			public void onStatus(String status, BookRecord record) {
				ends.add(status);
				ends.add(record);
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals("end", ends.get(0));
		assertEquals("10086", ((BookRecord) ends.get(1)).bookId);
		assertTrue(new File(dir, "OEBPS/c2.html").exists());
	}

	@Test
	public void urlIdentifierStillLoadsWithCoverInCoverFolder() throws Exception {
		File covers = tmp.newFolder("covers");
		IydeBook book = IydeBookFactory.load(makePackage("http://books.example/b/42").getPath(), covers.getPath());
		assertNotNull(book);
		assertEquals("http://books.example/b/42", book.record.bookId);
		File cover = new File(book.coverPath);
		assertTrue(cover.exists());
		assertEquals(covers.getCanonicalFile(), cover.getCanonicalFile().getParentFile());
	}

	@Test
	public void brokenPackageEndsWithoutBook() throws Exception {
		File bad = tmp.newFile("bad.iyde");
		assertNull(IydeBookFactory.load(bad.getPath(), null));
	}

	@Test
	public void readerInfoPlacesPagesAndFindsChapters() {
		ReaderInfo info = new ReaderInfo();
		info.setPercent(0.5f);
		info.setPageCount(10);
		assertEquals(5, info.getPageIndex());
		info.setScrollRatio(1);
		info.setPageCount(4);
		assertEquals(3, info.getPageIndex());
		List<ChapterItem> list = new ArrayList<ChapterItem>();
		for (String id : new String[] { "a", "b" }) {
			ChapterItem c = new ChapterItem();
			c.chapterId = id;
			list.add(c);
		}
		info.setChapterId("a");
		assertEquals("b", ReaderInfo.findNextChapter(info, list).chapterId);
		assertNull(ReaderInfo.findPrevChapter(info, list));
	}
}
