/*
 * Runs on the UI thread after a failed upload: removes the book's upload task by its url and shows
 * a short toast of the book's name followed by a failure message.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.ToastUtil;

class UploadFailRunnable implements Runnable {
	final UploadListener parent;

	private final BookListItem book;

	UploadFailRunnable(UploadListener parent, BookListItem book) {
		super();
		this.parent = parent;
		this.book = book;
	}

	public void run() {
		this.parent.shelf.removeUploadTask(this.book.url);
		ToastUtil.makeText(new StringBuilder(String.valueOf(book.name)).append("上传失败")
                .toString(), 0).show();
	}
}
