/*
 * Handles the rename confirm button. An empty entry only shows a toast and stays in edit mode.
 * Otherwise it restores display mode, derives a sort key and an index letter, stores them through
 * addBookRecord, calls sendMemberRefresh and closes the popup. The letter is the key's first
 * character uppercased if it falls in A–Z, else #: a key starting with b gives B, one starting
 * with 3 gives #.
 */
package cn.velvinor.ui.member;

import android.text.TextUtils;
import android.view.View;

class ConfirmRenameClickListener implements View.OnClickListener {
    final BookActionPopup popup;

    ConfirmRenameClickListener(BookActionPopup bookActionPopup) {
        this.popup = bookActionPopup;
    }

    @Override
    public void onClick(View view) {
        String newName = this.popup.editText.getEditableText().toString();
        if (TextUtils.isEmpty(newName)) {
            cn.velvinor.ui.ToastUtil.makeText(2131361996, 0).show();
            return;
        }
        this.popup.confirmButton.setVisibility(8);
        this.popup.titleView.setVisibility(0);
        this.popup.editLayout.setVisibility(8);
        this.popup.headerFrame.setVisibility(0);
        this.popup.renameView.setVisibility(0);
        String sortKey = cn.velvinor.bookcity.BookTextUtil.getSortKey(newName, 100);
        String initial = !sortKey.isEmpty() ? sortKey.substring(0, 1).toUpperCase() : "#";
        String upperCase = initial.matches("[A-Z]") ? initial.toUpperCase() : "#";
        this.popup.addBookRecord(newName, sortKey, upperCase, this.popup.book.bookId);
        MemberBookUtil.sendMemberRefresh(this.popup.mContext, true);
        this.popup.titleView.setText(newName);
        this.popup.popupWindow.dismiss();
    }
}
