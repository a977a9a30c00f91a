/*
 * Runnable for the UI thread that shows a toast of the book's name followed by an in-progress
 * upload message, passing duration 0, the value of Toast.LENGTH_SHORT, to ToastUtil.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.ToastUtil;

class UploadingToastRunnable implements Runnable {

	final ComBinedBookShelfView shelf;
	
	private final BookListItem book;

	UploadingToastRunnable(ComBinedBookShelfView shelf, BookListItem book) {
		super();
		this.shelf = shelf;
		this.book = book;
	}

	public void run() {		
		ToastUtil.makeText(new StringBuilder(String.valueOf(this.book.name)).append(
                "正在上传").toString(), 0).show();
	}
}
