/*
 * UrlActionPopup opened for a "本机" book from BookActionPopup; it keeps a reference to that popup
 * and adds no behavior of its own.
 */
package cn.velvinor.ui;

import android.content.Context;

import cn.velvinor.bookcity.BookListItem;

class LocalBookActionTask extends UrlActionPopup {
	final BookActionPopup owner;
	LocalBookActionTask(BookActionPopup popup, Context paramContext,
			BookListItem paramBookListItem) {
		super(paramContext, paramBookListItem);
		owner = popup;
	}
}
