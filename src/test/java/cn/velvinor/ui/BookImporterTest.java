package cn.velvinor.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserSession;

/** A book package sent by DOWNLOAD_BOOK is downloaded, unpacked into the book's folder and shelved. */
@RunWith(RobolectricTestRunner.class)
public class BookImporterTest {

	private static byte[] zip(String name, String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(bytes);
		z.putNextEntry(new ZipEntry("bookinfo.txt"));
		z.write("{\"bookID\":\"b42\",\"bookName\":\"山海\",\"bookAuthor\":\"某人\",\"status\":\"完结\"}".getBytes("UTF-8"));
		z.closeEntry();
		z.putNextEntry(new ZipEntry(name));
		z.write(text.getBytes("UTF-8"));
		z.closeEntry();
		z.close();
		return bytes.toByteArray();
	}

	@Test
	public void downloadBookBroadcastUnpacksThePackage() throws Exception {
		final byte[] pkg = zip("c1.txt", "\n第一章\n正文");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/b42.zip", ex -> {
			ex.sendResponseHeaders(200, pkg.length);
			OutputStream out = ex.getResponseBody();
			out.write(pkg);
			out.close();
		});
		server.start();
		try {
			BookActionListener.isRunning = false;
			IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
			new ComBinedBookShelfView(activity, null).init();
			Intent intent = new Intent("android.intent.action.DOWNLOAD_BOOK").setPackage(activity.getPackageName());
			intent.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/b42.zip");
			intent.putExtra("bookId", "b42");
			File chapter = new File(AppStoragePaths.getBookDirFor("b42"), "c1.iyd2");
			assertFalse(chapter.exists());
			activity.sendBroadcast(intent);
			for (int i = 0; i < 100 && !chapter.exists(); i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			assertTrue(chapter.exists());
			// once the import is done (its toast shows), the shelf record has the package's author
			for (int i = 0; i < 100 && !String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("下载完成"); i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("某人", new BookDao().queryBook(activity, "b42", UserSession.getUSER()).author);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadBookReceiverHearsOtherApps() {
		BookActionListener.isRunning = false;
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		new ComBinedBookShelfView(activity, null).init();
		// Android hands other apps' broadcasts to a runtime receiver unless it is registered
		// RECEIVER_NOT_EXPORTED, and from target 34 on only to one registered RECEIVER_EXPORTED
		assertTrue(activity.getApplicationInfo().targetSdkVersion < 34);
		int found = 0;
		for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction("android.intent.action.DOWNLOAD_BOOK")) {
				assertEquals(0, w.flags & Context.RECEIVER_NOT_EXPORTED);
				found++;
			}
		}
		assertEquals(1, found);
	}

	@Test
	public void damagedPackageIsNotReportedAsDownloaded() throws Exception {
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		File zip = new File(activity.getCacheDir(), "damaged.zip");
		FileOutputStream out = new FileOutputStream(zip);
		out.write("not a zip".getBytes("UTF-8"));
		out.close();
		BookActionListener host = new BookActionListener(activity, new ShelfHelper(activity));
		host.updateBookProgress("b44", 50, true);
		new BookImporter(host, "b44", null).startImport(zip.getPath());
		// the import ends (its progress goes) without the downloaded toast
		for (int i = 0; i < 100 && BookActionListener.progressMap.containsKey("b44"); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(BookActionListener.progressMap.containsKey("b44"));
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("下载完成"));
	}

	@Test
	public void entryOutsideTheBookFolderIsRefused() throws Exception {
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		File zip = new File(activity.getCacheDir(), "evil.zip");
		FileOutputStream out = new FileOutputStream(zip);
		out.write(zip("../../escape.txt", "x"));
		out.close();
		assertFalse(new BookImporter(new BookActionListener(activity, new ShelfHelper(activity)), "b43", null)
				.importBook(zip.getPath()));
		assertFalse(new File(AppStoragePaths.getBookDirFor("b43"), "../../escape.txt").exists());
	}
}
