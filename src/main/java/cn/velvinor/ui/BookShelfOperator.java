package cn.velvinor.ui;

import android.content.Context;

/**
 * Adds books to and removes them from the shelf store.
 */
public abstract class BookShelfOperator {
	protected Context context;

	public BookShelfOperator(Context context) {
		this.context = context;
	}

	public abstract void addBook(String bookId);

	public abstract void removeBook(String bookId);

	public abstract void addBookWithType(String bookId);

	public abstract void release();
}
