package cn.velvinor.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.user.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each content provider of the manifest takes an insert, a query, an update and a delete through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	/** Inserts a row whose key column is key=k1, reads it back, renames it to k2, deletes it. */
	private void crud(String authority, String table, String key, String... more) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = Uri.parse("content://" + authority + "/" + table);
		ContentValues values = new ContentValues();
		values.put(key, "k1");
		for (int i = 0; i < more.length; i += 2) {
			values.put(more[i], more[i + 1]);
		}
		assertNotNull(resolver.insert(uri, values));
		Cursor c = resolver.query(uri, null, key + "=?", new String[] { "k1" }, null);
		assertEquals(1, c.getCount());
		c.close();
		ContentValues change = new ContentValues();
		change.put(key, "k2");
		assertEquals(1, resolver.update(uri, change, key + "=?", new String[] { "k1" }));
		assertEquals(1, resolver.delete(uri, key + "=?", new String[] { "k2" }));
		c = resolver.query(uri, null, key + "=?", new String[] { "k2" }, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void subscriptionBookCity() {
		crud("com.readingjoy.SWSW.subscriptionbookcity", "mybooks", "bookid",
				"bookname", "Book", "url", "", "userid", "u1");
	}

	@Test
	public void iydPay() {
		crud("com.readingjoy.SWSW.iydpay", "payment", "key", "value", "v");
	}

	@Test
	public void knowledge() {
		crud("com.readingjoy.SWSW.knowledge", "knowledgeAttention", "id", "content", "c");
	}

	@Test
	public void lastReadBook() {
		crud("com.readingjoy.SWSW.lastReadBook", "bookcitybook", "bookid", "bookname", "B",
				"url", "");
	}

	@Test
	public void shelfRecordsOfARegisteredUserAreWrittenFromEveryThread() throws Exception {
		BookListItem book = new BookListItem();
		book.bookId = "45677";
		book.name = "山间小屋";
		ShelfBookCache cache = ShelfBookCache.getInstance(RuntimeEnvironment.getApplication());
		cache.addBook(book);
		// the splash registers the user; its UserSyncThread stores the records again on its own thread
		UserSession.setUser("2801");
		cache.addBook(book);
		Thread thread = new Thread(() -> cache.addBook(book));
		thread.start();
		thread.join();
		cache.addBook(book);
		assertEquals(1, cache.getRecords().size());
	}

	@Test
	public void subscriptionLastReadBook() {
		crud("com.readingjoy.SWSW.subscriptionLastReadBook", "bookcitybook",
				"bookid", "bookname", "B", "url", "");
	}

	@Test
	public void note105() {
		crud("com.readingjoy.SWSW.note105", "bookmark", "bookid", "desc", "d", "type", "9");
	}

	@Test
	public void subscriptionNote105() {
		crud("com.readingjoy.SWSW.subscriptionNote105", "bookmark", "bookid", "desc", "d", "type", "9");
	}

	@Test
	public void search() {
		crud("com.readingjoy.SWSW.search", "searchContent_hot", "bookid", "bookname", "B");
	}

	@Test
	public void webReader() {
		crud("com.readingjoy.SWSW.webreader", "web_bookmark", "book_id", "_lable", "L");
	}

	@Test
	public void webReaderEdit() {
		crud("com.readingjoy.SWSW.webreaderedit", "bookNoteEdit", "bookId", "bookname", "B");
	}

	@Test
	public void subscriptionWebReader() {
		crud("com.readingjoy.SWSW.subscriptionWebreader", "web_bookmark", "book_id",
				"_lable", "L");
	}

	@Test
	public void cloud() {
		crud("com.readingjoy.SWSW.cloud", "setting", "name", "userid", "u1", "newvalue", "v");
	}
}
