package cn.velvinor.service.chapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.velvinor.iyd.ReaderActivity;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterInfo2;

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

@RunWith(RobolectricTestRunner.class)
public class ChapterServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void epubTitleAndCoverAreRead() throws Exception {
		File epub = tmp.newFile("b.epub");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(epub));
		z.putNextEntry(new ZipEntry("META-INF/container.xml"));
		z.write("<container><rootfiles><rootfile full-path=\"OPS/c.opf\"/></rootfiles></container>".getBytes("UTF-8"));
		z.putNextEntry(new ZipEntry("OPS/c.opf"));
		z.write(("<package><metadata><dc:title>书名</dc:title></metadata><manifest>"
				+ "<item id=\"cover-image\" href=\"img/cover.jpg\"/></manifest></package>").getBytes("UTF-8"));
		z.putNextEntry(new ZipEntry("OPS/img/cover.jpg"));
		z.write(new byte[] { 1, 2, 3 });
		z.close();
		ChapterInfo info = ChapterParser.parseEpubInfo(epub.getPath(), tmp.newFolder("covers").getPath());
		assertEquals("书名", info.title);
		assertEquals(3, new File(info.coverPath).length());
		assertNull(ChapterParser.parseEpubInfo(tmp.newFile("x.epub").getPath(), tmp.getRoot().getPath()).title);
	}

	@Test
	public void epubCoverOutsideThePackageFolderIsFound() throws Exception {
		File epub = tmp.newFile("up.epub");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(epub));
		z.putNextEntry(new ZipEntry("META-INF/container.xml"));
		z.write("<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>".getBytes("UTF-8"));
		z.putNextEntry(new ZipEntry("OEBPS/content.opf"));
		z.write("<package><manifest><item id=\"cover-image\" href=\"../Images/cover.jpg\"/></manifest></package>".getBytes("UTF-8"));
		z.putNextEntry(new ZipEntry("Images/cover.jpg"));
		z.write(new byte[] { 1, 2, 3, 4 });
		z.close();
		ChapterInfo info = ChapterParser.parseEpubInfo(epub.getPath(), tmp.newFolder("covers").getPath());
		assertNotNull(info.coverPath);
		assertEquals(4, new File(info.coverPath).length());
	}

	@Test
	public void trimSpacesStripsFullWidthSpaces() {
		assertEquals("第一章", ChapterLoader.trimSpaces("\u3000 第一章 \u3000"));
		assertNull(ChapterLoader.trimSpaces(null));
	}

	@Test
	public void txtChapterTitlesKeepTheirLastCharacter() throws Exception {
		File txt = tmp.newFile("titles.txt");
		FileOutputStream out = new FileOutputStream(txt);
		out.write("第一章 山门\n正文。\n第二章 云海\r\n正文。\r\n".getBytes("UTF-8"));
		out.close();
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(txt.getPath())).putExtra("bookId", "t9");
		BookView view = Robolectric.buildActivity(ReaderActivity.class, open).setup().get().getBookView();
		for (int i = 0; i < 50 && view.getChapterList().size() < 2; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("第一章 山门", ((ChapterInfo2) view.getChapterList().get(0)).title);
		assertEquals("第二章 云海", ((ChapterInfo2) view.getChapterList().get(1)).title);
	}

	@Test
	public void txtChapterAcrossThe64kCharBufferGetsItsByteOffset() throws Exception {
		File txt = tmp.newFile("long.txt");
		// the heading below starts 3 chars before the first 65536 chars end
		byte[] head = ("第一章 山门\n" + "正".repeat(65525) + "\n").getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(txt);
		out.write(head);
		out.write("第二章 x\n正文。\n".getBytes("UTF-8"));
		out.close();
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(txt.getPath())).putExtra("bookId", "t10");
		BookView view = Robolectric.buildActivity(ReaderActivity.class, open).setup().get().getBookView();
		for (int i = 0; i < 50 && view.getChapterList().size() < 2; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("第二章 x", ((ChapterInfo2) view.getChapterList().get(1)).title);
		assertEquals(head.length, ((ChapterInfo2) view.getChapterList().get(1)).offset);
	}
}
