package cn.velvinor.provider.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.provider.ProviderUris;

/**
 * The member shelf (work_dir 1): the same books, chapters and groups as BookDao, kept by the
 * subscription book city provider and reached through its content URIs.
 */
public class BookDao2 extends BookDao {

	private static Uri uri(String table) {
		return Uri.withAppendedPath(ProviderUris.CONTENT_URI, table);
	}

	@Override
	protected Cursor queryRows(Context context, String table, String selection, String[] args, String order) {
		return context.getContentResolver().query(uri(table), null, selection, args, order);
	}

	@Override
	protected Uri insertRow(Context context, String table, ContentValues values) {
		if (CHAPTERS.equals(table)) {
			// The member chapter list has no CM columns.
			values.remove("cmBookId");
			values.remove("cmChapterId");
		}
		return context.getContentResolver().insert(uri(table), values);
	}

	@Override
	protected int updateRows(Context context, String table, ContentValues values, String selection, String[] args) {
		return context.getContentResolver().update(uri(table), values, selection, args);
	}

	@Override
	protected int deleteRows(Context context, String table, String selection, String[] args) {
		return context.getContentResolver().delete(uri(table), selection, args);
	}
}
