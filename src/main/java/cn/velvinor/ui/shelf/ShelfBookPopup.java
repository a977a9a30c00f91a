/*
 * Book action popup for one shelf item that anchors itself to the shelf view held by the
 * long-click listener and, once an action completes, asks ShelfHelper to refresh the shelf.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookDeleteManager;
import cn.velvinor.ui.BookActionPopup;

class ShelfBookPopup extends BookActionPopup {
	private final Context context;
	final ShelfItemLongClickListener listener;

	ShelfBookPopup(ShelfItemLongClickListener listener,
			BookListItem bookListItem, Context activityContext,
			BookDeleteManager actionListener, Context appContext) {
		super(bookListItem, activityContext, actionListener);
		this.listener = listener;
		// The second context is kept separately from the one passed to the superclass, and is the
		// one used for the refresh in onActionDone.
		this.context = appContext;
	}

	@Override
	public View getAnchorView() {
		return listener.shelf;
	}

	@Override
	public void onActionDone() {
		ShelfHelper.sendShelfRefresh(context, true);
	}
}
