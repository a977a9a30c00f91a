package cn.velvinor.filescan;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file selector's description of one found file. */
public class FileQueryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void describesAFoundBook() throws Exception {
		File f = tmp.newFile("山海经.txt");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[2048]);
		out.close();
		DiskFile d = FileQuery.getDiskFile(f.getPath());
		assertEquals("山海经.txt", d.fileName);
		assertEquals("2.00KB", d.sizeText);
		assertFalse(d.directory);
		assertFalse(d.selected);
	}

	@Test
	public void missingFileGivesNothing() {
		assertNull(FileQuery.getDiskFile(new File(tmp.getRoot(), "gone.pdf").getPath()));
	}
}
