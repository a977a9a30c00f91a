/*
 * Switches the popup from display to edit mode: it hides the title, header and rename link, shows
 * the editor and confirm button, and seeds the field with the current title.
 */
package cn.velvinor.ui.member;

import android.view.View;

class EditModeClickListener implements View.OnClickListener {
    final BookActionPopup popup;

    EditModeClickListener(BookActionPopup bookActionPopup) {
        this.popup = bookActionPopup;
    }

    @Override
    public void onClick(View view) {
        this.popup.renameView.setVisibility(8);
        this.popup.titleView.setVisibility(8);
        this.popup.editLayout.setVisibility(0);
        this.popup.headerFrame.setVisibility(8);
        this.popup.editText.setText(this.popup.titleView.getText());
        this.popup.confirmButton.setVisibility(0);
    }
}
