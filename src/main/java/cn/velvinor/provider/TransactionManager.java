package cn.velvinor.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one open transaction per table name, so writes to several tables can be committed or
 * rolled back together by a single commit and end.
 */
public class TransactionManager {
    private final boolean strict;
    private List databases;
    private Map databasesByName;
    private boolean dirty;
    private boolean lockedOnly;

    public TransactionManager(boolean strict) {
        this.strict = strict;
        this.databases = new ArrayList();
        this.databasesByName = new HashMap();
        this.dirty = false;
    }

    /**
     * Only the first call for a table name begins a transaction. Later calls with that name are
     * ignored, even with another db or listener. A db already begun under another name is only
     * registered under the new name; its listener is ignored.
     */
    public void begin(SQLiteDatabase db, String tableName, SQLiteTransactionListener listener) {
        if (!hasDatabase(tableName)) {
            // The same database registered under two names is listed once, so it is begun,
            // marked and ended once.
            this.databasesByName.put(tableName, db);
            if (!this.databases.contains(db)) {
                this.databases.add(db);
                if (listener != null) {
                    db.beginTransactionWithListener(listener);
                } else {
                    db.beginTransaction();
                }
            }
        }
    }

    /**
     * In strict mode this does nothing unless force is true. It only marks the transactions
     * successful; they are committed when end runs.
     */
    public void commit(boolean force) {
        if (!this.strict || force) {
            for (SQLiteDatabase db : (List<SQLiteDatabase>) this.databases) {
                db.setTransactionSuccessful();
            }
        }
    }

    /**
     * Transactions not marked by commit are rolled back. This also forgets every table and clears
     * the dirty flag.
     */
    public void end(boolean force) {
        if (!this.strict || force) {
            for (SQLiteDatabase db : (List<SQLiteDatabase>) this.databases) {
                // When restricted, only end transactions held by the current thread
                if (!this.lockedOnly || db.isDbLockedByCurrentThread()) {
                    db.endTransaction();
                }
            }
            this.databases.clear();
            this.databasesByName.clear();
            this.dirty = false;
        }
    }

    public boolean hasDatabase(String tableName) {
        return this.databasesByName.containsKey(tableName);
    }

    public SQLiteDatabase getDatabase(String tableName) {
        return (SQLiteDatabase) this.databasesByName.get(tableName);
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void setLockedOnly() {
        this.lockedOnly = true;
    }
}
