package cn.velvinor.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The open PDF document. Pages are drawn by the platform's PdfRenderer where there is one (API 21
 * on) and it opens the file; elsewhere the page count is read from the file's page tree and pages
 * stay blank. It reads no outline, so getOutline gives null.
 */
public class MuPDFCore {
	private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
	private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages\\b");
	private ParcelFileDescriptor fd;
	private PdfRenderer renderer;
	private final int pageCount;

	public MuPDFCore(String path) throws IOException {
		File file = new File(path);
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				renderer = new PdfRenderer(fd);
			} catch (Exception | LinkageError e) {
				onDestroy();
			}
		}
		pageCount = renderer != null ? renderer.getPageCount() : countPageTree(file);
		if (pageCount <= 0) {
			onDestroy();
			throw new IOException("no pages: " + path);
		}
	}

	/** The largest /Count of a /Type /Pages node (the root's); 0 when the file is no PDF. */
	private static int countPageTree(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0, n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
				off += n;
		} finally {
			in.close();
		}
		String text = new String(data, "ISO-8859-1");
		int count = 0;
		if (!text.startsWith("%PDF-"))
			return 0;
		Matcher pages = PAGES.matcher(text);
		while (pages.find()) {
			int start = text.lastIndexOf("<<", pages.start());
			int end = text.indexOf(">>", pages.end());
			if (start < 0 || end < 0)
				continue;
			Matcher m = COUNT.matcher(text.substring(start, end));
			if (m.find())
				count = Math.max(count, Integer.parseInt(m.group(1)));
		}
		return count;
	}

	public int countPages() {
		return pageCount;
	}

	public OutlineItem[] getOutline() {
		return null;
	}

	/** Draws page index at the given width, keeping the page's aspect ratio (A4 when blank). */
	public synchronized Bitmap drawPage(int index, int width) {
		int w = Math.max(1, width);
		if (renderer == null) {
			Bitmap blank = Bitmap.createBitmap(w, w * 297 / 210, Bitmap.Config.ARGB_8888);
			blank.eraseColor(Color.WHITE);
			return blank;
		}
		PdfRenderer.Page page = renderer.openPage(index);
		try {
			int h = Math.max(1, page.getHeight() * w / Math.max(1, page.getWidth()));
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			return bitmap;
		} finally {
			page.close();
		}
	}

	public synchronized void onDestroy() {
		if (renderer != null)
			renderer.close();
		renderer = null;
		try {
			if (fd != null)
				fd.close();
		} catch (IOException e) {
		}
		fd = null;
	}
}
