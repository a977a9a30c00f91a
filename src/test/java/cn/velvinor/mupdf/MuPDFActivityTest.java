package cn.velvinor.mupdf;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MuPDFActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A three-page PDF (Robolectric has no native PdfDocument, so it is written by hand). */
	private File makePdf() throws Exception {
		StringBuilder s = new StringBuilder("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n");
		s.append("2 0 obj<</Type /Pages/Kids[3 0 R 4 0 R 5 0 R]/Count 3>>endobj\n");
		for (int i = 3; i <= 5; i++)
			s.append(i).append(" 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 300]>>endobj\n");
		s.append("trailer<</Root 1 0 R>>\n%%EOF\n");
		File f = tmp.newFile("book.pdf");
		FileOutputStream out = new FileOutputStream(f);
		out.write(s.toString().getBytes("ISO-8859-1"));
		out.close();
		return f;
	}

	private ActivityController<MuPDFActivity> open(File pdf) {
		// The intent the shelf and book detail send.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf));
		return Robolectric.buildActivity(MuPDFActivity.class, intent).setup();
	}

	private LinearLayout bar(MuPDFActivity a) {
		LinearLayout root = (LinearLayout) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return (LinearLayout) root.getChildAt(1);
	}

	@Test
	public void pdfShowsPageCountMovesAndResumes() throws Exception {
		File pdf = makePdf();
		ActivityController<MuPDFActivity> c = open(pdf);
		MuPDFActivity a = c.get();
		TextView label = (TextView) bar(a).getChildAt(1);
		assertEquals("1/3", label.getText().toString());
		((Button) bar(a).getChildAt(2)).performClick();
		((Button) bar(a).getChildAt(2)).performClick();
		((Button) bar(a).getChildAt(2)).performClick();
		assertEquals("3/3", label.getText().toString());
		((Button) bar(a).getChildAt(0)).performClick();
		assertEquals(1, MuPDFActivity.mDocView.getDisplayedViewIndex());
		assertEquals(3, MuPDFActivity.core.countPages());
		c.pause().stop().destroy();
		assertNull(MuPDFActivity.instance);

		MuPDFActivity again = open(pdf).get();
		assertEquals("2/3", ((TextView) bar(again).getChildAt(1)).getText().toString());
	}

	@Test
	public void fileThatIsNoPdfClosesTheReader() throws Exception {
		File bad = tmp.newFile("bad.pdf");
		FileOutputStream out = new FileOutputStream(bad);
		out.write("not a pdf".getBytes());
		out.close();
		MuPDFActivity a = open(bad).get();
		assertTrue(a.isFinishing());
		assertNull(MuPDFActivity.core);
	}
}
