/*
 * Shows a short toast of the book name followed by a fixed suffix; a null name prints as "null"
 * through String.valueOf.
 */
package cn.velvinor.ui.shelf;

import android.widget.Toast;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.ToastUtil;

class UploadToastRunnable implements Runnable {

	final ComBinedBookShelfView owner;
	private final BookListItem book;

	UploadToastRunnable(ComBinedBookShelfView owner, BookListItem book) {
		this.owner = owner;
		this.book = book;
	}

	@Override
	public void run() {
		ToastUtil.makeText((new StringBuilder(String.valueOf(book.name))).append("正在上传")
				.toString(), Toast.LENGTH_SHORT).show();
	}
}
