package cn.velvinor.service.chapter;

import static org.junit.Assert.*;


import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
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
	public void trimSpacesStripsFullWidthSpaces() {
		assertEquals("第一章", ChapterLoader.trimSpaces("\u3000 第一章 \u3000"));
		assertNull(ChapterLoader.trimSpaces(null));
	}
}
