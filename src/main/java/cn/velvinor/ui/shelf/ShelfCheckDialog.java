/*
 * Confirmation popup for the owner's pending items: confirm leaves edit mode and starts a
 * background delete, passing whether the checkbox was ticked; cancel changes nothing.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmPopup;

class ShelfCheckDialog extends ConfirmPopup {

	final ComBinedBookShelfView owner;

	ShelfCheckDialog(ComBinedBookShelfView owner, Context context,
			View anchorView, String title, String message, boolean enableEdit,
			boolean showCheckbox, String checkboxToast) {
		super(context, anchorView, title, message, enableEdit, showCheckbox,
				checkboxToast);
		this.owner = owner;
	}

	@Override
	public void onConfirmClick(View view, boolean checked) {
		owner.editMode = false;
		owner.deleteManager.deleteBooksInBackground(owner.pendingItems, checked);
	}

	@Override
	public void onCancelClick(View view, boolean checked) {
	}
}
