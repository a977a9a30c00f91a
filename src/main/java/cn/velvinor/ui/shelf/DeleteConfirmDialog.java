/*
 * Confirmation popup for shelf deletion. Confirming passes the checkbox state and the fragment's
 * selectedBooks, which the delete button fills just before showing the popup, to the background
 * deleter; cancelling does nothing.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmPopup;

class DeleteConfirmDialog extends ConfirmPopup {
	final ShelfFragment shelf;
	
	DeleteConfirmDialog(ShelfFragment shelf,Context act, View parent, String title, String message,
			boolean isCheckGone, boolean isCheck, String content){
		super(act,parent,title,message,isCheckGone,isCheck,content);
		this.shelf = shelf;
	}
	
	@Override
	public void onConfirmClick(View v, boolean isChecked) {
		shelf.bookDeleter.deleteBooksInBackground(shelf.selectedBooks, isChecked);
	}

	@Override
	public void onCancelClick(View v, boolean isChecked) {

	}
}
