/*
 * Wraps a Context so that databases opened through it live under a chosen directory.
 * getDatabasePath builds the file under the stored root and creates missing parent directories.
 * Both openOrCreateDatabase overloads open that file directly and ignore the mode argument.
 */
package cn.velvinor.provider;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**数据库自定义存储路径*/
public class StoragePathContext extends ContextWrapper {

    private String storageRoot;

    public StoragePathContext(Context base, String storagePath) {
        super(base);
        this.storageRoot = storagePath;
    }

    @Override
    public File getDatabasePath(String name) {
        // With root '/sdcard/app' and name 'books.db', the path is '/sdcard/app/books.db'.
        File file = new File(storageRoot + File.separator + name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }
}
