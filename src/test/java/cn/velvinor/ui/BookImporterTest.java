package cn.velvinor.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;

/** A downloaded book package is unpacked into the book's folder and put on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookImporterTest {

	@Test
	public void packageIsUnpackedToTheShelf() throws Exception {
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		BookActionListener host = new BookActionListener(activity, new ShelfHelper(activity));
		File zip = new File(activity.getCacheDir(), "pkg.zip");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip));
		z.putNextEntry(new ZipEntry("bookinfo.txt"));
		z.write("{\"bookID\":\"b42\",\"bookName\":\"山海\",\"bookAuthor\":\"某人\",\"status\":\"完结\"}".getBytes("UTF-8"));
		z.closeEntry();
		z.putNextEntry(new ZipEntry("c1.txt"));
		z.write("\n第一章\n正文".getBytes("UTF-8"));
		z.closeEntry();
		z.close();

		assertTrue(new BookImporter(host, "b42", null).importBook(zip.getPath()));
		assertTrue(new File(AppStoragePaths.getBookDirFor("b42"), "c1.iyd2").exists());
	}

	@Test
	public void entryOutsideTheBookFolderIsRefused() throws Exception {
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		BookActionListener host = new BookActionListener(activity, new ShelfHelper(activity));
		File zip = new File(activity.getCacheDir(), "evil.zip");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip));
		z.putNextEntry(new ZipEntry("../../escape.txt"));
		z.write("x".getBytes("UTF-8"));
		z.closeEntry();
		z.close();
		assertFalse(new BookImporter(host, "b43", null).importBook(zip.getPath()));
	}
}
