package cn.velvinor.ui.shelf;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.filescan.ImportAll;
import cn.velvinor.filescan.ShelfUtils;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.user.UserSession;

/**
 * A txt file imported through the local-import page goes on the local shelf; the home shelf
 * (recent reading) keeps never-read local books off.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfImportTest {

	@Test
	public void importedFileShowsOnTheLocalShelf() throws Exception {
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		ComBinedBookShelfView home = new ComBinedBookShelfView(activity, null);
		home.init();

		File book = new File(activity.getFilesDir(), "山海经.txt");
		FileOutputStream out = new FileOutputStream(book);
		out.write("第一章\n天地玄黄".getBytes("UTF-8"));
		out.close();
		Bundle args = new Bundle();
		args.putString("pathRoot", activity.getFilesDir().getPath());
		activity.showIydFragment(ShelfUtils.class, "file_selector", true, args);
		ShadowLooper.idleMainLooper();
		ImportAll.run((ShelfUtils) activity.getFragment("file_selector"), book.getPath());

		UserSession.setCurSelTag("本地导入");
		CombinedGridViewShelf local = new CombinedGridViewShelf(activity,
				new BookActionListener(activity, new ShelfActionHandler(activity)), null);
		local.setListener(local);
		local.loadShelf();
		for (int i = 0; i < 40 && !contains(local.books, "山海经"); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(contains(local.books, "山海经"));
		assertFalse(contains(ShelfHelper.getHomeShelfBooks(activity), "山海经"));
	}

	@Test
	public void editModeShowsTheEditBar() {
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		ComBinedBookShelfView shelf = new ComBinedBookShelfView(activity, null);
		shelf.init();
		shelf.resetSelection(true);
		assertEquals(View.VISIBLE, shelf.getView().findViewById(R.id.home_edit_bar).getVisibility());
		shelf.resetSelection(false);
		assertEquals(View.GONE, shelf.getView().findViewById(R.id.home_edit_bar).getVisibility());
	}

	private static boolean contains(List books, String name) {
		for (Object o : books) {
			if (name.equals(((BookListItem) o).name)) {
				return true;
			}
		}
		return false;
	}
}
