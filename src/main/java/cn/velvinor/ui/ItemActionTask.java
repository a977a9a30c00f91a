/*
 * BookActionTask tied to a BookActionPopup, which forwards the task's completion to the popup's
 * onActionDone so the subclass can react after a move.
 */
package cn.velvinor.ui;

import android.content.Context;

import cn.velvinor.bookcity.BookListItem;

class ItemActionTask extends BookActionTask {
	final BookActionPopup owner;
	ItemActionTask(BookActionPopup popup, Context paramContext,
			BookListItem paramBookListItem,
			BookDeleteManager paramBookDeleteManager) {
		super(paramContext, paramBookListItem, paramBookDeleteManager);
		owner = popup;
	}

	@Override
	public void onTaskDone() {
		owner.onActionDone();
	}
}
