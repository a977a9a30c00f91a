/*
 * Switches the book popup into rename mode. It hides the title, edit button and content area,
 * shows the edit field pre-filled with the current title and the confirm button, and disables the
 * action grid.
 */
package cn.velvinor.ui;

import android.view.View;

class EditModeClickListener implements View.OnClickListener {
	final BookActionPopup owner;
	EditModeClickListener(BookActionPopup popup) {
		owner = popup;
	}

	public void onClick(View paramView) {
		owner.editButton.setVisibility(View.GONE);
		owner.titleView.setVisibility(View.GONE);
		owner.editLayout.setVisibility(View.VISIBLE);
		owner.contentLayout.setVisibility(View.GONE);
		this.owner.editText.setText(this.owner.titleView
				.getText());
		owner.confirmButton.setVisibility(View.VISIBLE);
		owner.actionGrid.setEnabled(false);
	}
}
