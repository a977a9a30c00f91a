package cn.velvinor.ui.shelf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;
import cn.velvinor.maintab.activity.MainTab;
import org.robolectric.shadows.ShadowStatFs;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.http.BookRecord;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.member.MemberBookHandler;
import cn.velvinor.ui.member.MemberModel;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.WebReaderActivity;

/** The bookshelf: its shelves in grid and list style, entry cards, index bar, groups and edit bar. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 60 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	/** The activity with the home shelf in the given style, as MainTab's shelf tab builds it. */
	static IydBaseActivity home(BookshelfStyle style, ComBinedBookShelfView[] out) {
		CloudSyncManager.getReadyInstance().getModeSync().setBookshelfStyle(style);
		IydBaseActivity activity = Robolectric.buildActivity(IydBaseActivity.class).setup().get();
		ComBinedBookShelfView view = new ComBinedBookShelfView(activity, null);
		view.init();
		activity.setContentView(view.getView());
		if (out != null) {
			out[0] = view;
		}
		return activity;
	}

	static BookListItem book(String id, String name, String letter, String tag) {
		BookListItem b = new BookListItem();
		b.bookId = id;
		b.name = name;
		b.sortLetter = letter;
		b.bookStatus = "书城";
		b.url = "http://bookapp.example/" + id;
		b.tag = tag;
		new BookDao().insertBook(RuntimeEnvironment.getApplication(), UserSession.getUSER(), b);
		return b;
	}

	static ShelfFragment openShelf(IydBaseActivity activity, int jumptag, String sortname) {
		Bundle b = new Bundle();
		b.putInt("jumptag", jumptag);
		b.putString("sortname", sortname);
		activity.showIydFragment(ShelfFragment.class, "shelfjumpfragment", true, b);
		ShadowLooper.idleMainLooper();
		return (ShelfFragment) activity.getFragment("shelfjumpfragment");
	}

	/** Cell pos of the grid shelf, as the list view shows it. */
	static View cell(CombinedGridViewShelf grid, int pos) {
		ViewGroup row = (ViewGroup) grid.adapter.getView(pos / 3, null, grid.listView);
		return row.getChildAt(pos % 3);
	}

	/** Stands in for the system's media store: it finds the book files listed in files. */
	public static class MediaFiles extends ContentProvider {
		static final List<File> files = new ArrayList<File>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			for (File f : files) {
				c.addRow(new Object[] { files.indexOf(f), f.getPath(), f.length(), f.lastModified() });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static File textFile(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write("第一章\n天地玄黄".getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void localImportAddsTheTickedFileThenEveryFoundFile() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Robolectric.setupContentProvider(MediaFiles.class, "media");
		MediaFiles.files.clear();
		MediaFiles.files.add(textFile("山海经.txt"));
		MediaFiles.files.add(textFile("水经注.txt"));
		MainTab tab = Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 0)).setup().get();
		// the home shelf's "本地导入" card opens the local shelf, whose entry card opens the file selector
		ComBinedBookShelfView.instance.getView().findViewById(R.id.bookcity_category_localdisk).performClick();
		ShadowLooper.idleMainLooper();
		final CombinedGridViewShelf grid = ((ShelfFragment) tab.getFragment("shelfjumpfragment")).gridShelf;
		waitFor(() -> grid.books.size() == 1);
		assertEquals("本地导入", ((BookListItem) grid.books.get(0)).name);
		cell(grid, 0).performClick();
		ShadowLooper.idleMainLooper();
		View selector = tab.getFragment("file_selector").getView();
		selector.findViewById(R.id.file_selector_scan).performClick();
		final ListView found = (ListView) selector.findViewById(R.id.file_selector_list);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);

		// 导入选中 adds the ticked file only
		found.getAdapter().getView(0, null, found).performClick();
		selector.findViewById(R.id.file_selector_import).performClick();
		waitFor(() -> grid.books.size() == 2);
		assertEquals("山海经", ((BookListItem) grid.books.get(1)).name);
		assertFalse(tab.progressDialog.isShowing());
		assertFalse(contains(ShelfHelper.getHomeShelfBooks(tab), "山海经"));
		assertNotNull(((ImageView) cell(grid, 1).findViewById(R.id.shelf_item_bg)).getDrawable());
		cell(grid, 1).performClick();
		assertEquals(ReaderActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		// 一键导入 adds every file found
		selector.findViewById(R.id.file_selector_import_all).performClick();
		waitFor(() -> grid.books.size() == 3);
		assertFalse(tab.progressDialog.isShowing());
	}

	@Test
	public void epubFileOpensInTheWebReader() throws Exception {
		IydBaseActivity activity = home(BookshelfStyle.MODERN, null);
		BookListItem b = book("e1", "山海图", "S", "");
		b.url = new File(activity.getFilesDir(), "山海图.epub").getPath();
		new File(b.url).createNewFile();
		new BookDao().insertBook(activity, UserSession.getUSER(), b);
		final ShelfFragment shelf = openShelf(activity, 0, "全部");
		waitFor(() -> shelf.gridShelf.books.size() == 1);
		cell(shelf.gridShelf, 0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebReaderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(b.url, next.getStringExtra("bookid"));
	}

	@Test
	public void listStyleSortsByLetterAndTheIndexBarJumps() throws Exception {
		// the cloud settings store has no provider yet, so the SOCIAL style can't be stored: the list
		// shelf is built as ShelfFragment builds it for that style
		IydBaseActivity activity = home(BookshelfStyle.MODERN, null);
		book("z1", "Zoo", "Z", "");
		book("a1", "Apple", "A", "");
		book("m1", "Moon", "M", "");
		UserSession.setCurSelTag("全部");
		final CombinedListViewShelf list = new CombinedListViewShelf(activity,
				new BookActionListener(activity, new ShelfActionHandler(activity)),
				new MemberBookHandler(activity, new MemberModel(activity)));
		list.loadShelf();
		waitFor(() -> list.bookList.size() == 3);
		assertEquals("Apple", ((BookListItem) list.bookList.get(0)).name);
		assertEquals("Zoo", ((BookListItem) list.bookList.get(2)).name);

		list.sideBar.layout(0, 0, 20, 540);
		long t = SystemClock.uptimeMillis();
		// 27 letters over 540 px: y = 250 is "M"
		list.sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 250, 0));
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 10);
		assertEquals(1, list.listView.getFirstVisiblePosition());
	}

	@Test
	public void listStyleKeepsBooksWithoutALetterNewestFirst() throws Exception {
		IydBaseActivity activity = home(BookshelfStyle.MODERN, null);
		for (int i = 1; i <= 3; i++) {
			BookListItem b = book("n" + i, i + "号书", "#", "");
			b.date = i;
			new BookDao().insertBook(activity, UserSession.getUSER(), b);
		}
		book("a1", "Apple", "A", "");
		UserSession.setCurSelTag("全部");
		final CombinedListViewShelf list = new CombinedListViewShelf(activity,
				new BookActionListener(activity, new ShelfActionHandler(activity)),
				new MemberBookHandler(activity, new MemberModel(activity)));
		list.loadShelf();
		waitFor(() -> list.bookList.size() == 4);
		assertEquals("Apple", ((BookListItem) list.bookList.get(0)).name);
		// the "#" books keep the shelf's newest-first order
		assertEquals("3号书", ((BookListItem) list.bookList.get(1)).name);
		assertEquals("1号书", ((BookListItem) list.bookList.get(3)).name);
	}

	@Test
	public void aCmBookShowsItsTypeIconInGridAndList() throws Exception {
		IydBaseActivity activity = home(BookshelfStyle.MODERN, null);
		BookListItem cm = new BookListItem();
		cm.bookId = "cm1";
		cm.name = "围城";
		cm.bookStatus = cn.velvinor.cmreadbookdownload.save.BookTransformer.ENDED_FLAG;
		List<BookListItem> books = java.util.Arrays.asList(cm);
		ImageView grid = (ImageView) new BookShelfAdapter4(activity, books).getItemView(0, null, null)
				.findViewById(R.id.book_shelf_adapter4_type_icon);
		ImageView list = (ImageView) new BookShelfAdapter3(activity, books).getView(0, null, null).findViewById(R.id.upby_icon);
		for (ImageView icon : new ImageView[] { grid, list }) {
			assertEquals(View.VISIBLE, icon.getVisibility());
			assertNotNull(icon.getDrawable());
		}
	}

	@Test
	public void gridIndexBarShowsTheTouchedLetter() throws Exception {
		IydBaseActivity activity = home(BookshelfStyle.MODERN, null);
		book("m1", "Moon", "M", "");
		final ShelfFragment shelf = openShelf(activity, 0, "全部");
		waitFor(() -> shelf.gridShelf.books.size() == 1);
		shelf.gridShelf.sideBar.layout(0, 0, 20, 540);
		long t = SystemClock.uptimeMillis();
		// 27 letters over 540 px: y = 250 is "M"
		shelf.gridShelf.sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 250, 0));
		TextView letter = (TextView) shelf.getView().findViewById(R.id.shelf_letter);
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals("M", letter.getText().toString());
	}

	@Test
	public void pdfFetchesTheReaderLibraryFirstThenOpens() throws Exception {
		// The update server answers from 127.0.0.1, reached as the HTTP proxy of the app's requests.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/mobile/lib/libmupdf.so", ex -> {
			ex.sendResponseHeaders(200, 3);
			ex.getResponseBody().write("lib".getBytes());
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		final File lib = new File("/data/data/com.velvinor.reader.ReadingJoySWSW/files/libmupdf.so");
		lib.delete();
		try {
			IydBaseActivity activity = home(BookshelfStyle.MODERN, null);
			BookListItem b = book("p1", "山海图", "S", "");
			b.url = new File(activity.getFilesDir(), "山海图.pdf").getPath();
			new File(b.url).createNewFile();
			new BookDao().insertBook(activity, UserSession.getUSER(), b);
			final ShelfFragment shelf = openShelf(activity, 0, "全部");
			waitFor(() -> shelf.gridShelf.books.size() == 1);
			cell(shelf.gridShelf, 0).performClick();
			waitFor(() -> lib.exists());
			assertNull(shadowOf(activity).getNextStartedActivity());
			cell(shelf.gridShelf, 0).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(MuPDFActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(b.url, next.getData().toString());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
			lib.delete();
		}
	}

	@Test
	public void groupCardOpensTheShelfOfOneGroup() throws Exception {
		IydBaseActivity activity = home(BookshelfStyle.MODERN, null);
		book("g1", "天龙八部", "T", "武侠");
		book("g2", "红楼梦", "H", "");
		BookRecord group = new BookRecord();
		group.name = "武侠";
		group.localId = "1";
		group.userId = UserSession.getUSER();
		new BookDao().insertSort(activity, group);
		// the 分组 card drops down the groups; the first row is the whole shelf
		activity.findViewById(R.id.header_card_order).performClick();
		ShadowLooper.idleMainLooper();
		ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(cn.velvinor.ui.R.id.shelf_group_popup_menu_menu_list);
		assertEquals(2, groups.getAdapter().getCount());
		groups.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		final CombinedGridViewShelf grid = ((ShelfFragment) activity.getFragment("shelfjumpfragment")).gridShelf;
		waitFor(() -> grid.books.size() == 1);
		assertEquals("天龙八部", ((BookListItem) grid.books.get(0)).name);
	}

	@Test
	public void editBarSelectsAllDeletesAndShares() throws Exception {
		IydBaseActivity activity = home(BookshelfStyle.MODERN, null);
		book("d1", "三国演义", "S", "");
		book("d2", "水浒传", "S", "");
		final ShelfFragment shelf = openShelf(activity, 0, "全部");
		waitFor(() -> shelf.gridShelf.books.size() == 2);
		View root = shelf.getView();
		// a long press offers 批量管理 (action 6), which opens the edit bar
		cell(shelf.gridShelf, 0).performLongClick();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.GridView actions = (android.widget.GridView) popup.getContentView()
				.findViewById(cn.velvinor.ui.R.id.popup_action_grid_id);
		actions.performItemClick(null, 6, 6);
		ShadowLooper.idleMainLooper();
		assertTrue(ComBinedBookShelfView.instance.editMode);
		assertEquals(View.VISIBLE, root.findViewById(R.id.edit_bar).getVisibility());

		root.findViewById(R.id.select_all).performClick();
		assertEquals(2, shelf.gridShelf.getAdapter().getSelectedBooks().size());
		// each cover shows its ticked box
		View cell = cell(shelf.gridShelf, 0);
		android.widget.CheckBox check = (android.widget.CheckBox) cell.findViewById(R.id.check);
		assertTrue(check.isChecked());
		for (View v = check; v != cell; v = (View) v.getParent()) assertEquals(View.VISIBLE, v.getVisibility());
		root.findViewById(R.id.share_btn).performClick();
		assertNotSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		root.findViewById(R.id.delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(cn.velvinor.ui.R.id.confirm_popup_local_button1).performClick();
		waitFor(() -> new BookDao().queryBooks(activity, UserSession.getUSER()).isEmpty());
		// the open shelf drops the deleted books
		waitFor(() -> shelf.gridShelf.books.isEmpty());
		// and leaves edit mode, on the home shelf too
		assertEquals(View.GONE, root.findViewById(R.id.edit_bar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.home_edit_bar).getVisibility());
	}

	@Test
	public void uploadShelfSyncNeedsASignedInUser() throws Exception {
		IydBaseActivity activity = home(BookshelfStyle.MODERN, null);
		final ShelfFragment shelf = openShelf(activity, 4, "网络上传");
		waitFor(() -> shelf.gridShelf.books.size() == 1);
		assertEquals("网络上传帮助", ((BookListItem) shelf.gridShelf.books.get(0)).name);
		View sync = shelf.getView().findViewById(R.id.fl_sync_btn);
		assertEquals(View.VISIBLE, sync.getVisibility());
		final List<Integer> states = new java.util.ArrayList<Integer>();
		CloudSyncManager.getReadyInstance().setCallbackHandler(new android.os.Handler() {
			public void handleMessage(android.os.Message msg) {
				states.add(msg.arg1);
			}
		});
		sync.performClick();
		ShadowLooper.idleMainLooper();
		// no user is signed in on a fresh install: the sync is refused with status 5
		assertEquals(Integer.valueOf(5), states.get(0));
	}

	@Test
	public void homeShelfReloadsOnTheRefreshBroadcast() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Robolectric.buildActivity(MainTab.class, new Intent().putExtra("TAG_TAB", 0)).setup();
		final TextView total = (TextView) ComBinedBookShelfView.instance.getView().findViewById(R.id.header_totalNumTxt);
		waitFor(() -> "(0本)".equals(total.getText().toString()));
		book("r1", "西游记", "X", "");
		ShelfHelper.sendShelfRefresh(RuntimeEnvironment.getApplication(), true);
		waitFor(() -> "(1本)".equals(total.getText().toString()));
		// in edit mode with every book ticked, a refresh leaves the button's 取消全选
		ComBinedBookShelfView.instance.resetSelection(true);
		TextView selectAll = (TextView) ComBinedBookShelfView.instance.getView().findViewById(R.id.home_select_all);
		selectAll.performClick();
		String ticked = selectAll.getText().toString();
		ShelfHelper.sendShelfRefresh(RuntimeEnvironment.getApplication(), true);
		ShadowLooper.idleMainLooper();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.selected_all), ticked);
		assertEquals(ticked, selectAll.getText().toString());
	}

	@Test
	public void presetBooksOfAFirstStartStandOnTheShelfAndOpenInTheReader() throws Exception {
		// the shelf records' store is made once a process, as this test's app
		ReflectionHelpers.setStaticField(ShelfBookCache.class, "instance", null);
		// the splash's first-run import: books 45677, 87900 and 88402 from the assets
		AppStoragePaths.getInstance().startAsyncLoad(null);
		waitFor(() -> new BookDao().queryBooks(RuntimeEnvironment.getApplication(), "").size() == 3);
		// its one chapter was saved as 1.iyd2, so the chapter list marks it downloaded
		assertEquals(1, new BookDao().queryChapters(RuntimeEnvironment.getApplication(), "45677", "").get(0).downloaded);
		// the user registers: the splash's UserSyncThread passes the guest's books on, then imports
		UserSession.setUser("2801");
		AppStoragePaths.getInstance().resetBookTags("", "2801");
		AppStoragePaths.getInstance().startAsyncLoad(null);
		waitFor(() -> new BookDao().queryBooks(RuntimeEnvironment.getApplication(), "2801").size() == 3);
		assertTrue(new BookDao().queryBooks(RuntimeEnvironment.getApplication(), "").isEmpty());
		ComBinedBookShelfView[] out = new ComBinedBookShelfView[1];
		IydBaseActivity activity = home(BookshelfStyle.MODERN, out);
		ViewGroup box = (ViewGroup) out[0].getView().findViewById(R.id.home_shelf_container);
		final NewShelf shelf = (NewShelf) box.getChildAt(box.getChildCount() - 1);
		waitFor(() -> contains(shelf.books, "山间小屋"));
		int pos = 0;
		while (!"山间小屋".equals(((BookListItem) shelf.books.get(pos)).name)) {
			pos++;
		}
		((ViewGroup) shelf.getGridAdapter().getView(pos / 3, null, shelf.listView)).getChildAt(pos % 3).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
		assertTrue(reader.getBookView().getPageText().contains("《山间小屋》的第一章"));
	}

	static boolean contains(List books, String name) {
		for (Object o : books) {
			if (name.equals(((BookListItem) o).name)) {
				return true;
			}
		}
		return false;
	}
}
