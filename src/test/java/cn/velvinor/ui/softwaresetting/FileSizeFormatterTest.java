package cn.velvinor.ui.softwaresetting;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSizeFormatterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void formatsEachUnit() {
		assertEquals("512B", FileSizeFormatter.formatSize(512));
		assertEquals("1.50KB", FileSizeFormatter.formatSize(1536));
		assertEquals("3.00MB", FileSizeFormatter.formatSize(3L * 1024 * 1024));
	}

	@Test
	public void sizesAndClearsACacheFolder() throws Exception {
		File dir = tmp.newFolder("cache");
		new File(dir, "sub").mkdir();
		write(new File(dir, "a"), 100);
		write(new File(dir, "sub/b"), 50);
		assertEquals(150, FileSizeFormatter.getFileSize(dir));
		FileSizeFormatter.clearDir(dir.getPath());
		assertTrue(dir.exists());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void failedDownloadLeavesNoFile() {
		File target = new File(tmp.getRoot(), "pic.jpg");
		assertFalse(FileSizeFormatter.downloadTo("http://127.0.0.1:9/none.jpg", target.getPath()));
		assertFalse(target.exists());
	}

	private static void write(File f, int n) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[n]);
		out.close();
	}
}
