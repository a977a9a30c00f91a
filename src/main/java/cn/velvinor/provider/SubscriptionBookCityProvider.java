/*
 * Exposes five tables of one SQLite database through content URIs under a single authority. A
 * static UriMatcher turns each request URI into an integer code, and update, delete, insert and
 * query switch on that code to act on one table; only the bare table paths such as "mybooks" reach
 * a table. Every data method takes a writable database from the shared DatabaseHelper and caches
 * it per thread before using it. onCreate must run first, because initProvider sets dbHelper and
 * registers it under databaseName, the key yieldDatabase later looks up. Writes report changes on
 * one fixed URI rather than the URI that was written.
 */
package cn.velvinor.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public class SubscriptionBookCityProvider extends IydAbstractProvider {
    /**
     * One helper instance shared by initProvider, createHelper and every data method, created
     * lazily by getHelper. The data methods dereference it with no null check, so they rely on
     * onCreate having succeeded first.
     */
    private DatabaseHelper dbHelper;
    /**
     * Serves both as the database file name given to DatabaseHelper and as the registration key
     * for registerDatabase and getDatabase.
     */
    private static String databaseName = "subscriptionBookcity";

    /**
     * Handed to the base class through getThreadDb; this class itself never reads or sets it.
     */
    private final ThreadLocal sessionLocal = new ThreadLocal();
    /**
     * Per-thread cache of the writable SQLiteDatabase. Each data method fills it on its first call
     * on a thread, then casts the raw Object back to SQLiteDatabase on every use.
     */
    private final ThreadLocal writableDatabase = new ThreadLocal();
    /**
     * Set only inside initProvider, so it holds a value only on the thread that ran onCreate.
     */
    private final ThreadLocal helperLocal = new ThreadLocal();

    /**
     * Table names; each switch case in the data methods picks one of these five.
     */
    private static String mybooksTable = "mybooks";
    private static String chapterlistTable = "chapterlist";
    private static String mylistTable = "mylist";
    private static String recommendListTable = "recommendList";
    private static String tagListTable = "tagList";

    /**
     * Codes are grouped by thousands per table: the round base code (1000, 2000, 3000, 4000, 5000)
     * is the bare table path, and the others are column paths. Only the five base codes reach a
     * table in the switches below; every other code, and -1 for no match, falls to default.
     */
    private static final int MYBOOKS = 1000;
    private static final int MYBOOKS_ID = 1001;
    private static final int MYBOOKS_BOOKID = 1002;
    private static final int MYBOOKS_BOOKNAME = 1003;
    private static final int MYBOOKS_BOOKAUTHOR = 1004;
    private static final int MYBOOKS_BOOKSTATUS = 1005;
    private static final int MYBOOKS_BOOKCATEGORY = 1006;
    private static final int MYBOOKS_BOOKCATEGORYID = 1007;
    private static final int MYBOOKS_STARLEVEL = 1008;
    private static final int MYBOOKS_URL = 1009;
    private static final int MYBOOKS_DATE = 1010;
    private static final int MYBOOKS_USERID = 1011;
    private static final int MYBOOKS_PYNAME = 1012;
    private static final int MYBOOKS_ISREAD = 1013;
    private static final int MYBOOKS_ICON = 1014;
    private static final int MYBOOKS_SORTID = 1015;
    private static final int MYBOOKS_SIZE = 1016;
    private static final int MYBOOKS_TAG = 1017;
    private static final int MYBOOKS_COMMENT = 1018;

    private static final int CHAPTERLIST = 2000;
    private static final int CHAPTERLIST_ID = 2001;
    private static final int CHAPTERLIST_BOOKID = 2002;
    private static final int CHAPTERLIST_ORDERID = 2003;
    private static final int CHAPTERLIST_NAME = 2004;
    private static final int CHAPTERLIST_ISDOWN = 2005;
    private static final int CHAPTERLIST_ISFREE = 2006;
    private static final int CHAPTERLIST_PACKORDER = 2007;
    private static final int CHAPTERLIST_FEE = 2008;

    private static final int MYLIST = 3000;
    private static final int MYLIST_ID = 3001;
    private static final int MYLIST_LISTTYPE = 3002;
    private static final int MYLIST_PAGE = 3003;
    private static final int MYLIST_DATA = 3004;
    private static final int MYLIST_DATE = 3005;

    private static final int RECOMMEND_LIST = 4000;
    private static final int RECOMMEND_LIST_ID = 4001;
    private static final int RECOMMEND_LIST_BOOKID = 4002;
    private static final int RECOMMEND_LIST_BOOKNAME = 4003;
    private static final int RECOMMEND_LIST_REASON = 4004;
    private static final int RECOMMEND_LIST_DATE = 4005;
    private static final int RECOMMEND_LIST_USERID = 4006;

    private static final int TAG_LIST = 5000;
    private static final int TAG_LIST_ID = 5001;
    private static final int TAG_LIST_NAME = 5002;
    private static final int TAG_LIST_CDATE = 5003;
    private static final int TAG_LIST_USERID = 5004;
    private static final int TAG_LIST_SERVERID = 5005;
    private static final UriMatcher uriMatcher;

    static {

        // With NO_MATCH as the root code, an unregistered URI matches as -1. A '#' segment matches
        // digits only and '*' any text, so "mybooks/12" gives MYBOOKS_ID while "mybooks/abc"
        // matches nothing.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks", MYBOOKS);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/#", MYBOOKS_ID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/bookid/#", MYBOOKS_BOOKID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/bookname/*", MYBOOKS_BOOKNAME);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/bookauthor/*", MYBOOKS_BOOKAUTHOR);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/bookstatus/*", MYBOOKS_BOOKSTATUS);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/bookcategory/*", MYBOOKS_BOOKCATEGORY);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/bookcategoryid/#", MYBOOKS_BOOKCATEGORYID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/starlevel/#", MYBOOKS_STARLEVEL);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/url/*", MYBOOKS_URL);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/date/*", MYBOOKS_DATE);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/userid/*", MYBOOKS_USERID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/pyname/*", MYBOOKS_PYNAME);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/isread/#", MYBOOKS_ISREAD);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/icon/*", MYBOOKS_ICON);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/sortid/#", MYBOOKS_SORTID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/size/*", MYBOOKS_SIZE);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/tag/*", MYBOOKS_TAG);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mybooks/comment/*", MYBOOKS_COMMENT);

        // Chapter paths use '*' even for bookid, so "chapterlist/bookid/abc" still matches
        // CHAPTERLIST_BOOKID.
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "chapterlist", CHAPTERLIST);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "chapterlist/#", CHAPTERLIST_ID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "chapterlist/bookid/*", CHAPTERLIST_BOOKID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "chapterlist/orderid/*", CHAPTERLIST_ORDERID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "chapterlist/name/*", CHAPTERLIST_NAME);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "chapterlist/isdown/*", CHAPTERLIST_ISDOWN);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "chapterlist/isfree/*", CHAPTERLIST_ISFREE);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "chapterlist/packorder/*", CHAPTERLIST_PACKORDER);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "chapterlist/fee/*", CHAPTERLIST_FEE);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "chapterlist/userid/*", CHAPTERLIST_FEE);

        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mylist", MYLIST);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mylist/#", MYLIST_ID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mylist/listtype/*", MYLIST_LISTTYPE);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mylist/page/*", MYLIST_PAGE);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mylist/data/*", MYLIST_DATA);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "mylist/date/*", MYLIST_DATE);

        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "recommendList", RECOMMEND_LIST);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "recommendList/#", RECOMMEND_LIST_ID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "recommendList/bookid/*", RECOMMEND_LIST_BOOKID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "recommendList/bookName/*", RECOMMEND_LIST_BOOKNAME);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "recommendList/reason/*", RECOMMEND_LIST_REASON);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "recommendList/date/*", RECOMMEND_LIST_DATE);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "recommendList/userid/*", RECOMMEND_LIST_USERID);

        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "tagList", TAG_LIST);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "tagList/#", TAG_LIST_ID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "tagList/name/*", TAG_LIST_NAME);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "tagList/cDate/*", TAG_LIST_CDATE);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "tagList/userid/*", TAG_LIST_USERID);
        uriMatcher.addURI("com.readingjoy.SWSW.subscriptionbookcity", "tagList/serverId/*", TAG_LIST_SERVERID);
    }

    /**
     * getHelper reuses dbHelper if it was already built, so the helper registered here is the same
     * one createHelper returns. This always returns true; any exception escapes to onCreate, which
     * catches it.
     */
    private boolean initProvider() {
        dbHelper = getHelper(getContext());
        helperLocal.set(dbHelper);
        // Registers under databaseName, the same key yieldDatabase passes to getDatabase. Both
        // must use the same name.
        registerDatabase(dbHelper, databaseName);
        return true;
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The first getWritableDatabase call on a thread may open, create or upgrade the database
        // file, so it can be slow or throw.
        if (writableDatabase.get() == null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            writableDatabase.set(db);
        }
        // A column or id URI matches but falls to default; for example "mybooks/5" gives
        // MYBOOKS_ID, touches no row and returns 0.
        final int match = uriMatcher.match(uri);
        int count = 0;
        switch (match) {
            case MYBOOKS:
                count = ((SQLiteDatabase) writableDatabase.get()).update(mybooksTable, values, selection, selectionArgs);
                break;
            case CHAPTERLIST:
                count = ((SQLiteDatabase) writableDatabase.get()).update(chapterlistTable, values, selection, selectionArgs);
                break;
            case MYLIST:
                count = ((SQLiteDatabase) writableDatabase.get()).update(mylistTable, values, selection, selectionArgs);
                break;
            case RECOMMEND_LIST:
                count = ((SQLiteDatabase) writableDatabase.get()).update(recommendListTable, values, selection, selectionArgs);
                break;
            case TAG_LIST:
                count = ((SQLiteDatabase) writableDatabase.get()).update(tagListTable, values, selection, selectionArgs);
                break;
            default:
                break;
        }
        // Notification is sent even when nothing changed, including for unmatched URIs and a count
        // of 0.
        notifyContentChanged();
        return count;
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        if (writableDatabase.get() == null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            writableDatabase.set(db);
        }
        final int match = uriMatcher.match(uri);
        int count = 0;
        // Same table selection as update; a null selection deletes every row of the chosen table,
        // and unhandled codes delete nothing.
        switch (match) {
            case MYBOOKS:
                count = ((SQLiteDatabase) writableDatabase.get()).delete(mybooksTable, selection, selectionArgs);
                break;
            case CHAPTERLIST:
                count = ((SQLiteDatabase) writableDatabase.get()).delete(chapterlistTable, selection, selectionArgs);
                break;
            case MYLIST:
                count = ((SQLiteDatabase) writableDatabase.get()).delete(mylistTable, selection, selectionArgs);
                break;
            case RECOMMEND_LIST:
                count = ((SQLiteDatabase) writableDatabase.get()).delete(recommendListTable, selection, selectionArgs);
                break;
            case TAG_LIST:
                count = ((SQLiteDatabase) writableDatabase.get()).delete(tagListTable, selection, selectionArgs);
                break;
            default:
                break;
        }
        // Like update, this notifies observers whether or not any row was removed.
        notifyContentChanged();
        return count;
    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues values) {
        if (writableDatabase.get() == null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            writableDatabase.set(db);
        }
        // Starts at -1, so a URI that no case handles fails the rowId < 0 check below. The caller
        // then gets null, and no change notification is sent.
        long rowId = -1;
        switch (uriMatcher.match(uri)) {
            case MYBOOKS:
                // With a null nullColumnHack, an empty ContentValues cannot form a row, so insert
                // reports -1 and the method returns null.
                rowId = ((SQLiteDatabase) writableDatabase.get()).insert(mybooksTable, null, values);
                break;
            case CHAPTERLIST:
                rowId = ((SQLiteDatabase) writableDatabase.get()).insert(chapterlistTable, null, values);
                break;
            case MYLIST:
                rowId = ((SQLiteDatabase) writableDatabase.get()).insert(mylistTable, null, values);
                break;
            case RECOMMEND_LIST:
                rowId = ((SQLiteDatabase) writableDatabase.get()).insert(recommendListTable, null, values);
                break;
            case TAG_LIST:
                rowId = ((SQLiteDatabase) writableDatabase.get()).insert(tagListTable, null, values);
                break;
            default:
                break;
        }
        if (rowId < 0) {
            return null;
        } else {
            notifyContentChanged();
            // The new row id is appended to the request URI; inserting through ".../mybooks" as
            // row 7 returns ".../mybooks/7".
            return ContentUris.withAppendedId(uri, rowId);
        }
    }

    @Override
    protected boolean yieldDatabase(TransactionManager transactionManager) {
        // Returns false when no database is registered under databaseName. Otherwise it yields the
        // transaction lock only if another thread is waiting, pauses 4000 ms after yielding, and
        // returns true only when it actually yielded.
        SQLiteDatabase db = transactionManager.getDatabase(databaseName);
        return db != null && db.yieldIfContendedSafely(4000);
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        // Delegating here hands the base class the same instance held in dbHelper rather than a
        // second helper.
        return getHelper(context);

    }

    protected DatabaseHelper getHelper(Context context) {
        if (dbHelper == null) {
            // The version number 25 is compared with the stored database version on open, and a
            // mismatch triggers the helper's upgrade or downgrade path.
            dbHelper = new DatabaseHelper(context, databaseName, null, 25);
        }
        return dbHelper;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI, matched or not.
        return null;
    }

    @Override
    protected ThreadLocal getThreadDb() {
        return sessionLocal;
    }

    @Override
    protected void notifyContentChanged() {
        // Always notifies ProviderUris.CONTENT_URI, whichever table changed, so observers must
        // watch that URI to hear about writes.
        getContext().getContentResolver().notifyChange(ProviderUris.CONTENT_URI, null);
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onCommit() {

    }

    @Override
    public boolean onCreate() {
        // super.onCreate runs before initProvider. Any exception from building or registering the
        // helper is logged, and the provider reports that it failed to start.
        super.onCreate();
        boolean create;
        try {
            create = initProvider();
        } catch (Exception e) {
            Log.e("DbTestProvider", "Cannot start provider", e);
            return false;
        }
        return create;
    }

    @Override
    public void onRollback() {

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        // Reads also go through the writable handle, sharing the per-thread cached database with
        // the write methods.
        if (writableDatabase.get() == null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            writableDatabase.set(db);
        }
        // groupBy and having are always null here; an unhandled code leaves cursor null, so
        // callers must check for a null result.
        switch (uriMatcher.match(uri)) {
            case MYBOOKS:
                cursor = ((SQLiteDatabase) writableDatabase.get()).query(mybooksTable, projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            case CHAPTERLIST:
                cursor = ((SQLiteDatabase) writableDatabase.get()).query(chapterlistTable, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            case MYLIST:
                cursor = ((SQLiteDatabase) writableDatabase.get()).query(mylistTable, projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            case RECOMMEND_LIST:
                cursor = ((SQLiteDatabase) writableDatabase.get()).query(recommendListTable, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            case TAG_LIST:
                cursor = ((SQLiteDatabase) writableDatabase.get()).query(tagListTable, projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            default:
                break;
        }
        // The caller owns the returned cursor and must close it.
        return cursor;
    }

}
