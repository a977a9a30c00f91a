/*
 * Saves a renamed book from the popup's edit field. For a non-empty title it restores view mode,
 * derives sort keys, stores the title through insertBook, sends a shelf refresh, shows the new
 * title and closes the popup. An empty title only shows a failure toast and leaves rename mode
 * open.
 */
package cn.velvinor.ui;

import android.text.TextUtils;
import android.view.View;

import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.ui.shelf.ShelfHelper;

class RenameConfirmListener implements View.OnClickListener {
	final BookActionPopup owner;
	RenameConfirmListener(BookActionPopup popup) {
		owner = popup;
	}

	public void onClick(View v) {
		String bookTitle = owner.editText
				.getEditableText().toString();
		if (!TextUtils.isEmpty(bookTitle)) {
			owner.confirmButton.setVisibility(View.GONE);
			owner.titleView.setVisibility(View.VISIBLE);
			owner.editLayout.setVisibility(View.GONE);
			owner.contentLayout
					.setVisibility(View.VISIBLE);
			owner.editButton.setVisibility(View.VISIBLE);
			String initstr = BookTextUtil.getSortKey(
					bookTitle, 100);
			String sortKey;
			// The sort key is the first character of initstr in upper case, or "#" when initstr is
			// empty or that character is not A to Z. For example, "zhang" gives "Z" and "3ti"
			// gives "#". The key is passed in insertBook's pinyin parameter.
			if (!initstr.isEmpty()) {
				sortKey = initstr.substring(0, 1).toUpperCase();
			} else {
				sortKey = "#";
			}
			if (sortKey.matches("[A-Z]")) {
				sortKey = sortKey.toUpperCase();
			} else {
				sortKey = "#";
			}
			int insertNum = owner.insertBook(
					bookTitle, initstr, sortKey,
					owner.bookInfo.bookId);
			
			ShelfHelper.sendShelfRefresh(owner.mContext, true);
			
			owner.titleView.setText(bookTitle);
			owner.dismissPopup();
		} else {
			ToastUtil.makeText(
					R.string.book_rename_failed, 0)
					.show();
		}
	}
}
