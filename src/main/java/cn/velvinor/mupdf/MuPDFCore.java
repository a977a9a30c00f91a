package cn.velvinor.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * The open PDF document. Pages are drawn by the platform's PdfRenderer; it reads no outline, so
 * getOutline gives null.
 */
public class MuPDFCore {
	private final ParcelFileDescriptor fd;
	private final PdfRenderer renderer;

	public MuPDFCore(String path) throws IOException {
		fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		renderer = new PdfRenderer(fd);
	}

	public int countPages() {
		return renderer.getPageCount();
	}

	public OutlineItem[] getOutline() {
		return null;
	}

	/** Draws page index at the given width, keeping the page's aspect ratio. */
	public synchronized Bitmap drawPage(int index, int width) {
		PdfRenderer.Page page = renderer.openPage(index);
		try {
			int w = Math.max(1, width);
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
		renderer.close();
		try {
			fd.close();
		} catch (IOException e) {
		}
	}
}
