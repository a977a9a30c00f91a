package cn.velvinor.ui.member;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.WebReaderActivity;

/**
 * The member shelf lists the member books; a tap opens each by its type (a PDF once the reader's
 * library is in place), the note book the notes.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberShelfViewTest {

	private static void waitFor(View panel, ListView list, int count) throws Exception {
		for (int i = 0; i < 40 && list.getAdapter().getCount() != count && panel.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void member(IydBaseActivity activity, String id, String url) throws Exception {
		new File(url).createNewFile();
		BookListItem b = new BookListItem();
		b.bookId = id;
		b.name = id;
		b.url = url;
		b.bookStatus = "会员";
		new BookDao2().insertBook(activity, UserSession.getUSER(), b);
	}

	@Test
	public void emptyMemberShelfSaysSo() throws Exception {
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		MemberShelfView shelf = new MemberShelfView(activity, null);
		shelf.init();
		View message = shelf.getView().findViewById(R.id.shelf_message_panel);
		waitFor(message, (ListView) shelf.getView().findViewById(R.id.shelf_list), -1);
		assertEquals(View.VISIBLE, message.getVisibility());
	}

	@Test
	public void memberBooksOpenByTypeAndTheNoteBookOpensTheNotes() throws Exception {
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		String dir = activity.getFilesDir().getPath();
		member(activity, "m1", dir + "/诗经.txt");
		member(activity, "m2", dir + "/论语.epub");
		member(activity, "m3", dir + "/iydbiji.txt");
		member(activity, "m4", dir + "/山海图.pdf");
		// Where downloadPdfLib leaves the library.
		File lib = new File("/data/data/com.velvinor.reader.ReadingJoySWSW/files/libmupdf.so");
		lib.getParentFile().mkdirs();
		lib.createNewFile();
		MemberShelfView shelf = new MemberShelfView(activity, null);
		shelf.init();
		ListView list = (ListView) shelf.getView().findViewById(R.id.shelf_list);
		waitFor(shelf.getView().findViewById(R.id.shelf_message_panel), list, 4);
		assertEquals(4, list.getAdapter().getCount());

		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < 4; i++) {
			list.performItemClick(null, i, i);
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				opened.add(next.getComponent().getClassName());
			}
		}
		assertTrue(opened.contains(ReaderActivity.class.getName()));
		assertTrue(opened.contains(WebReaderActivity.class.getName()));
		assertTrue(opened.contains(MuPDFActivity.class.getName()));
		lib.delete();
		assertNotNull(activity.getFragment("fragment_member_note_list"));
	}
}
