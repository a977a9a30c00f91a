package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * what 1 carries the home books loaded by LoadBooksThread: they replace the shelf's list, the
 * shelf redraws and opens a book handed over by another app.
 */
class ShelfHandler extends Handler {
	final NewShelf shelf;

	ShelfHandler(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && msg.obj != null) {
			shelf.books.clear();
			shelf.books.addAll((List) msg.obj);
			shelf.bookAdapter.setBooks(shelf.books);
			shelf.refresh();
			shelf.openExternalBook();
		}
	}
}
