/*
 * On the UI thread, removes the finished book's upload task by url and shows a short toast of the
 * book's name followed by a completion message.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.ToastUtil;

class UploadSuccessRunnable implements Runnable {

	final UploadListener parent;
	
	private final BookListItem book;

	UploadSuccessRunnable(UploadListener parent, BookListItem book) {
		super();
		this.parent = parent;
		this.book = book;
	}

	public void run() {
		this.parent.shelf.removeUploadTask(this.book.url);
		ToastUtil.makeText(new StringBuilder(String.valueOf(this.book.name))
                .append("已经上传完成").toString(), 0).show();
	}
}
